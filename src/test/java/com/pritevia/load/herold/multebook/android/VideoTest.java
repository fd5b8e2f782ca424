/*
 * playVideo copies an app file to videocache.mp4 in the external files dir and starts
 * DcVideoActivity with that copy's file Uri in the uri extra. A web URL is passed on unchanged.
 * The player activity is then built from the started intent to show that it plays the Uri it was
 * given.
 */
package com.pritevia.load.herold.multebook.android;

import static com.pritevia.load.herold.multebook.android.BridgeTest.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Test
    public void playVideoPlaysACopyOfAnAppFileOrTheWebUrl() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        File video = new File(activity.getFilesDir(), "videos/intro.mp4");
        video.getParentFile().mkdirs();
        byte[] content = {1, 2, 3, 4};
        Files.write(video.toPath(), content);

        // The URL names android_asset, yet the copy matches the bytes written under the files dir,
        // so playVideo reads from the files folder for this prefix.
        call(activity, "playVideo", "{'url': 'file:///android_asset/videos/intro.mp4'}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        File copy = new File(activity.getExternalFilesDir(null), "videocache.mp4");
        assertEquals(DcVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Uri.fromFile(copy), started.getParcelableExtra("uri"));
        assertArrayEquals(content, Files.readAllBytes(copy.toPath()));

        // Builds the player from the intent playVideo started, so it reads the same uri extra.
        DcVideoActivity player = Robolectric.buildActivity(DcVideoActivity.class, started).setup().get();
        ShadowVideoView videoView = shadowOf((VideoView) player.findViewById(R.id.dcTvVideo));
        assertEquals(Uri.fromFile(copy).toString(), videoView.getVideoURIString());
        // onCreate starts playback without any user action.
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());

        // A web URL is not copied; it is parsed and passed as the uri extra.
        call(activity, "playVideo", "{'url': 'https://www.example.com/intro.mp4'}");
        assertEquals(Uri.parse("https://www.example.com/intro.mp4"),
                shadowOf(activity).getNextStartedActivity().getParcelableExtra("uri"));
    }
}
