/*
 * Fills the demand detail layout from the serialized DemandDetail in the fragment's arguments, so
 * whoever creates the fragment must put "demandDetail" there. Text fields are set directly. Each
 * image URL becomes an 80dp square thumbnail added to the images container. Each attribute becomes
 * a "name: value" text row.
 */
package com.lordetia.buyer;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordetia.buyer.beans.DemandDetail;
import com.lordetia.buyer.utils.FileUtils;
import com.lordetia.buyer.utils.ImageLoaderTools;

/**
 * 需求详情: code, catalog, time, photos, attributes and remark of the "demandDetail" argument.
 */
public class DemandDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_demand_detail, container, false);
        DemandDetail demandDetail = (DemandDetail) getArguments().getSerializable("demandDetail");
        ((TextView) view.findViewById(R.id.detailCode)).setText(demandDetail.getCode());
        ((TextView) view.findViewById(R.id.detailCatalogName)).setText(demandDetail.getCatalogName());
        ((TextView) view.findViewById(R.id.detailCreateTime)).setText(demandDetail.getCreateTime());
        ((TextView) view.findViewById(R.id.detailRemark)).setText(demandDetail.getRemark());

        ImageLoaderTools tools = ImageLoaderTools.getInstance(getActivity());
        LinearLayout images = (LinearLayout) view.findViewById(R.id.detailImages);
        // Converts 80dp to pixels. On a density 2.0 screen this is 160, which gives a 20px right
        // margin (size/8) after each thumbnail and 10px of top and bottom padding (size/16) on
        // each attribute row.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        for (String url : demandDetail.getImages()) {
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = size / 8;
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            images.addView(imageView);
            // The stored URL is passed through FileUtils.changeUrl before loading, and the view is
            // already in the container when loading begins.
            tools.displayImage(FileUtils.changeUrl(url), imageView);
        }

        LinearLayout attributes = (LinearLayout) view.findViewById(R.id.detailAttributes);
        for (DemandDetail.AttributesEntity attr : demandDetail.getAttributes()) {
            TextView row = new TextView(getActivity());
            // Rows are plain TextViews with default styling; an empty attribute list leaves the
            // container empty.
            row.setText(attr.getAttrName() + ": " + attr.getAttributeValue());
            row.setPadding(0, size / 16, 0, size / 16);
            attributes.addView(row);
        }
        return view;
    }
}
