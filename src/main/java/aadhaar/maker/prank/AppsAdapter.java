/*
 * Supplies one list row per entry from four string lists that the caller passes in: titles,
 * descriptions, prices and image URLs. getCount follows the title list, and getView reads the same
 * index from all four lists, so each of them must be at least as long as the title list. Glide
 * loads each row's image from its URL string.
 */
package aadhaar.maker.prank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AppsAdapter extends BaseAdapter {

    Context context;

    /**
     * The lists are kept by reference, so a rebuilt row shows whatever the caller's lists hold at
     * that moment.
     */
    ArrayList<String>TitleList;
    ArrayList<String>DescList;
    ArrayList<String>PriceList;
    ArrayList<String>ImageList;

    LayoutInflater inflater;
    public AppsAdapter(Context con, ArrayList<String> TitleList1, ArrayList<String> DescList1, ArrayList<String> PriceList1, ArrayList<String> Imagelist1) {
        context = con;
        this.TitleList = TitleList1;
        this.DescList = DescList1;
        this.PriceList = PriceList1;
        this.ImageList = Imagelist1;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return TitleList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer rather than a list element.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v1;
        // A new row is inflated on every call; convertView is ignored and the row is not attached
        // to parent.
        v1 = inflater.inflate(R.layout.custom_apps, null);
        TextView TitleTV = v1.findViewById(R.id.NetTitle);
        TextView DescTV = v1.findViewById(R.id.NetDesc);
        TextView PriceTV = v1.findViewById(R.id.NetPrice);
        ImageView IV= v1.findViewById(R.id.NetImage);

        TitleTV.setText(TitleList.get(position));
        DescTV.setText(DescList.get(position));
        // The raw price string gets a prefix, so "50" shows as "Earn : ₹50".
        PriceTV.setText("Earn : ₹" + PriceList.get(position));
        Glide.with(context).load(ImageList.get(position)).into(IV);

        return v1;
    }
}
