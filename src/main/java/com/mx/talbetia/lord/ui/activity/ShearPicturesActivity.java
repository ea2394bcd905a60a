/*
 * Opens the camera or the gallery once from onCreate, tagging each launch with its own request
 * code. onActivityResult then puts the returned image into shear_picture. The picture is only
 * shown on this page; nothing here stores or sends it.
 */
package com.mx.talbetia.lord.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.store55964.R;

/**
 * Asks for a new head picture: a camera picture for the handed "type" "Camera", a gallery picture
 * for "Photo", and shows the picture that comes back.
 */
public class ShearPicturesActivity extends Activity {
	/**
	 * Distinct request codes let onActivityResult tell a camera result from a gallery result.
	 */
	private static final int CAMERA = 1, PHOTO = 2;
	private ImageView shear_picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);
		((TextView) findViewById(R.id.title_name)).setText(R.string.modify_the_picture);
		shear_picture = (ImageView) findViewById(R.id.shear_picture);
		// 重建时不再重复打开相机/相册
		if (savedInstanceState == null) {
			String type = getIntent().getStringExtra("type");
			// Any other type, or none, launches nothing, so no result ever arrives.
			if ("Camera".equals(type)) {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
			} else if ("Photo".equals(type)) {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PHOTO);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture or pick, or a result with no data Intent, leaves the current picture
		// as it was.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// 拍照返回缩略图 "data",相册返回图片地址
		if (requestCode == CAMERA && data.getExtras() != null) {
			shear_picture.setImageBitmap((Bitmap) data.getExtras().get("data"));
		} else if (requestCode == PHOTO && data.getData() != null) {
			shear_picture.setImageURI(data.getData());
		}
	}
}
