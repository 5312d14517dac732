package aadhaar.maker.prank;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One ImageView page per file, made zoomable by PhotoViewAttacher. The pages are built only when
 * the pager asks for them.
 */
public class MyPager extends PagerAdapter {

    Context context;
    File FileList[];

    // pos is the page that ImageZoomActivity opens on; it sets that page itself
    public MyPager(Context con, File[] FileList1, int pos) {
        context = con;
        this.FileList = FileList1;
    }

    @Override
    public int getCount() {
        return FileList.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page's key object is its ImageView, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView IV = new ImageView(context);
        // The whole file is decoded each time the page is built. A file that BitmapFactory cannot
        // decode gives null, which leaves the page blank.
        IV.setImageBitmap(BitmapFactory.decodeFile(FileList[position].getAbsolutePath()));
        new PhotoViewAttacher(IV);
        container.addView(IV);
        return IV;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
