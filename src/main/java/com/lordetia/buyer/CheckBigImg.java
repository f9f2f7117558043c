/*
 * Full-screen viewer for the image named by the "imgUrl" extra, loaded through the shared image
 * loader. Tapping the image finishes the screen.
 */
package com.lordetia.buyer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lordetia.buyer.utils.ImageLoaderTools;

/**
 * Shows the image at "imgUrl" at full size; a tap closes it with the caller's animations.
 */
public class CheckBigImg extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_big_img);
        ExitApplication.getInstance().addActivity(this);
        ImageView checkBigImg = (ImageView) findViewById(R.id.checkBigImg);
        ImageLoaderTools.getInstance(this).displayImage(getIntent().getStringExtra("imgUrl"), checkBigImg);
        checkBigImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so that the closing transition uses these two
                // animations instead of the default one.
                overridePendingTransition(R.anim.check_big_img_in, R.anim.check_big_img_out);
            }
        });
    }
}
