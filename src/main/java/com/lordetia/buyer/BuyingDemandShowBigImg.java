/*
 * Displays the picture named by the "imgUrl" extra and lets the buyer replace it. Tapping retake
 * starts the camera with an output file in the old picture's folder. On a successful capture, the
 * new file's Uri goes back to the caller together with the "position" extra this screen was opened
 * with. The Uri is kept in a field because the camera result arrives in a separate callback.
 */
package com.lordetia.buyer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.lordetia.buyer.utils.ImageLoaderTools;
import com.lordetia.buyer.view.MyTitleBar;

import java.io.File;

/**
 * Shows a demand photo large; 重拍 takes a new one with the camera into the same folder and hands
 * its Uri back to BuyingDemandActivity with the tapped position.
 */
public class BuyingDemandShowBigImg extends Activity implements MyTitleBar.myTitleBarClickListener {

    /**
     * Set just before the camera starts and returned by onActivityResult, so it always refers to
     * the file of the latest capture request.
     */
    private Uri newImgUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_img);
        ExitApplication.getInstance().addActivity(this);
        ((MyTitleBar) findViewById(R.id.myTitleBar)).setLeftTopVisibility(true);
        final String imgUrl = getIntent().getStringExtra("imgUrl");
        ImageLoaderTools.getInstance(this).displayImage(imgUrl, (ImageView) findViewById(R.id.showBigImg));
        findViewById(R.id.showBigImgRetake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File dir = new File(Uri.parse(imgUrl).getPath()).getParentFile();
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // A millisecond timestamp name keeps each retake from overwriting an earlier file.
                newImgUri = Uri.fromFile(new File(dir, System.currentTimeMillis() + ".png"));
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, newImgUri);
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the camera launch above. A cancelled capture leaves this screen open
        // and sends nothing back.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Intent result = new Intent();
            result.putExtra("imgUri", newImgUri);
            result.putExtra("position", getIntent().getIntExtra("position", 0));
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    public void leftTextClick() {
        finish();
    }

    @Override
    public void rightTextClick() {

    }
}
