/*
 * Tests the photo picker AlumnActivity against Robolectric's FakeMediaProvider, seeded with four
 * generated PNGs. One PNG is small enough for the album to drop, so the grid holds three tiles.
 * album() opens the picker with a MaxSelect limit and waits for those tiles. tile() and preview()
 * reach a tile's checkbox or its full-screen preview, and picks() reads the finished result. The
 * tests cover the toast for finishing with nothing picked, the limit toast, and selecting from the
 * full-screen preview. They also check that each returned pick names a non-empty file in the app's
 * image directory.
 */
package com.elriza.showchat.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elriza.showchat.CustomView.ImageGalleryView;
import com.elriza.showchat.Model.GalleryShowModel;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.Queue.AlumnActivity;
import com.elriza.showchat.util.ImageScanner;
import com.elriza.showchat.util.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.FakeMediaProvider;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

public class AlbumTest extends ListsTestBase {

    /** Robolectric's MediaStore holding three photos and a small image (under 15 KB) that the album leaves out. */
    @Before
    public void photos() throws Exception {
        Field scanner = ImageScanner.class.getDeclaredField("instance"); // process-wide, keeps the first test's app
        scanner.setAccessible(true);
        scanner.set(null, null);
        // Registering the fake provider under MediaStore's authority makes the application's
        // content resolver send the inserts and writes below to it.
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(FakeMediaProvider.class).create(info);
        // Seed 9 gives the same pixels in every run. Random pixels barely compress, so each
        // 120x120 image carries 120*120*3 = 43,200 raw colour bytes and stays well above 15 KB,
        // while the 16x16 image at i == 1 has only 768 raw bytes.
        Random random = new Random(9);
        for (int i = 0; i < 4; i++) {
            int side = i == 1 ? 16 : 120;
            BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < side; x++) for (int y = 0; y < side; y++) image.setRGB(x, y, random.nextInt());
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + i + ".png");
            v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // Distinct DATE_MODIFIED values, 1000 to 1003, give the four rows a definite order by
            // date.
            v.put(MediaStore.Images.Media.DATE_MODIFIED, 1000 + i);
            // SIZE is set to the real encoded length, so the row agrees with the bytes written
            // through its URI below.
            v.put(MediaStore.Images.Media.SIZE, png.size());
            Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            // The insert creates only the row; the PNG bytes are written through the URI that the
            // insert returned.
            try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
                out.write(png.toByteArray());
            }
        }
    }

    /**
     * The picker reads its limit from the "MaxSelect" extra, and the wait for three gallery
     * children confirms the small image was left out before any tile is used.
     */
    AlumnActivity album(int maxSelect) {
        AlumnActivity screen = Robolectric.buildActivity(AlumnActivity.class,
                new Intent(app, AlumnActivity.class).putExtra("MaxSelect", maxSelect)).setup().get();
        assertTrue(until(() -> ((ViewGroup) screen.findViewById(R.id.previewGallery)).getChildCount() == 3));
        return screen;
    }

    /**
     * getChildAt indexes attached child views, not adapter positions; the two match here because
     * album() waited until all three tiles were attached.
     */
    static View tile(AlumnActivity screen, int i, int id) {
        return ((RecyclerView) screen.findViewById(R.id.previewGallery)).getChildAt(i).findViewById(id);
    }

    @SuppressWarnings("unchecked")
    static List<GalleryShowModel> picks(AlumnActivity screen) {
        assertTrue(screen.isFinishing());
        assertEquals(26, shadowOf(screen).getResultCode());
        return (List<GalleryShowModel>) shadowOf(screen).getResultIntent().getSerializableExtra("SystemPicture");
    }

    @Test
    public void picksUpToMaxSelectAndReturnsCompressedCopies() {
        AlumnActivity screen = album(2);
        // writeSerializable throws if the object graph cannot be serialized, so writing the first
        // scanned image shows it can travel in an intent; nothing is read back, so the parcel is
        // recycled at once.
        Parcel extra = Parcel.obtain(); // an item passed on as an intent extra
        extra.writeSerializable(ImageScanner.getInstance().getImages().get(0));
        extra.recycle();
        assertEquals(View.VISIBLE, tile(screen, 0, R.id.albumn_checkbox).getVisibility());
        // Pressing 完成 with nothing selected must only raise a toast, and the screen stays open.
        find(screen.getWindow().getDecorView(), "完成").performClick();
        assertEquals("还没有选照片哦!", toast());
        assertFalse(screen.isFinishing());

        // Tiles 0 and 2 fill the limit of two, so the third tap, on tile 1, is refused with the
        // limit toast, and the result holds just two picks.
        tile(screen, 0, R.id.albumn_checkbox).performClick();
        tile(screen, 2, R.id.albumn_checkbox).performClick();
        tile(screen, 1, R.id.albumn_checkbox).performClick();
        assertEquals("最多只能添加2张照片!", toast());
        find(screen.getWindow().getDecorView(), "完成").performClick();
        List<GalleryShowModel> picks = picks(screen);
        assertEquals(2, picks.size());
        for (GalleryShowModel pick : picks)
            assertTrue(new File(StoragePaths.getImageDir(screen), pick.getImageName()).length() > 0);
    }

    @Test
    public void fullScreenPreviewSelectsAndCompletes() {
        // With a limit of one and tile 0 already checked, checking tile 1 from its preview is
        // refused, and the large checkbox keeps the off drawable.
        AlumnActivity screen = album(1);
        tile(screen, 0, R.id.albumn_checkbox).performClick();
        ImageGalleryView preview = preview(screen, 1);
        preview.findViewById(R.id.fullscreen_checkitem).performClick();
        assertEquals("最多只能添加1张照片!", toast());
        assertEquals(R.drawable.albumn_checkbox_off, shown(preview));

        // back in the grid the first pick is dropped; the preview then takes the second photo
        find(preview, "返回").performClick();
        // Waits until the panel showing 预览 has left the screen, so the grid tile can be tapped
        // again.
        until(() -> find(screen.getWindow().getDecorView(), "预览") == null);
        tile(screen, 0, R.id.albumn_checkbox).performClick();
        preview = preview(screen, 1);
        preview.findViewById(R.id.fullscreen_checkitem).performClick();
        assertEquals(R.drawable.albumn_checkbox_on, shown(preview));
        find(preview, "完成").performClick();
        assertEquals(1, picks(screen).size());
    }

    /** Taps the tile and waits for the full-screen preview to slide in. */
    static ImageGalleryView preview(AlumnActivity screen, int i) {
        // Tapping the tile's R.id.fl area adds the preview panel as the container's last child;
        // 400 ms of virtual main-looper time lets its entry run before the panel is used.
        tile(screen, i, R.id.fl).performClick();
        ViewGroup container = screen.findViewById(R.id.Albumn_Container);
        View panel = container.getChildAt(container.getChildCount() - 1);
        assertTrue(panel instanceof ImageGalleryView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return (ImageGalleryView) panel;
    }

    static int shown(ImageGalleryView preview) {
        // Finds which drawable resource the large checkbox shows, using the shadow's record of the
        // resource id the drawable was created from, so tests can compare it with R.drawable ids.
        return shadowOf(((ImageView) preview.findViewById(R.id.albumn_large_checkbox)).getDrawable()).getCreatedFromResId();
    }
}
