package aadhaar.maker.prank;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageZoomActivityTest {

    /** J9: the viewer pages through the saved cards, opening on the one given in "img". */
    @Test
    public void pagesThroughTheSavedCardsFromTheGivenOne() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory() + "/Aadhaar Cards");
        // mkdirs returning true shows the folder starts empty, so it holds exactly the three
        // cards.
        assertTrue(dir.mkdirs());
        for (int i = 0; i < 3; i++) {
            // The widths 10, 11 and 12 differ, so a page's bitmap width tells which card it shows.
            ImageIO.write(new BufferedImage(10 + i, 5, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "card" + i + ".png"));
        }
        // Listing order is not fixed, so the expected card is taken as files[1] of this listing
        // rather than by name.
        File[] files = dir.listFiles();
        Intent intent = new Intent().putExtra("img", 1);
        ImageZoomActivity activity = Robolectric.buildActivity(ImageZoomActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager2);

        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        int shown = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            // The pager keeps neighbouring pages too. The page shown is the one whose left edge
            // sits at the scroll offset.
            if (page.getLeft() == pager.getScrollX()) {
                shown = ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth();
            }
        }
        assertEquals(ImageIO.read(files[1]).getWidth(), shown);
    }
}
