/*
 * Page-side half of the ANDROIDJS bridge, injected by StartActivity on every page start.
 * The native code calls into AP; each callback hands its argument on to the page as a DOM event
 * of the same name (event.detail). AP.callNative sends a native function's name and parameters
 * to ANDROIDJS.callNativeFunctionWithParams.
 */
(function (window, document) {
    var AP = window.AP || {};

    function trigger(name) {
        return function (detail) {
            var event = document.createEvent('CustomEvent');
            event.initCustomEvent(name, true, true, detail);
            document.dispatchEvent(event);
        };
    }

    AP.connectivity = AP.connectivity || { state: null };

    AP.inAppPurchase = {
        purchaseSucceeded: trigger('purchaseSucceeded'),
        purchaseFailed: trigger('purchaseFailed'),
        purchaseCanceled: trigger('purchaseCanceled'),
        sendRestorableProducts: trigger('sendRestorableProducts')
    };

    AP.file = {
        download: {
            downloadProceeded: trigger('downloadProceeded'),
            downloadCompleted: trigger('downloadCompleted'),
            downloadFailed: trigger('downloadFailed')
        }
    };

    AP.callNative = function (functionName, params) {
        window.ANDROIDJS.callNativeFunctionWithParams(functionName,
            params === undefined ? 'undefined' : JSON.stringify(params));
    };

    window.AP = AP;
})(window, document);
