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
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v1;
        v1 = inflater.inflate(R.layout.custom_apps, null);
        TextView T1 = (TextView) v1.findViewById(R.id.NetTitle);
        TextView T2 = (TextView) v1.findViewById(R.id.NetDesc);
        TextView T3 = (TextView) v1.findViewById(R.id.NetPrice);
        ImageView IV= (ImageView)v1.findViewById(R.id.NetImage);

        T1.setText("" + TitleList.get(position).toString());
        T2.setText("" + DescList.get(position).toString());
        T3.setText("Earn : ₹" + PriceList.get(position).toString());
        Glide.with(context).load(ImageList.get(position)).into(IV);

        return v1;
    }
}
