// Stand-in for the mPaaS file manager's PDF viewer screen (not served here); see README "Stand-ins".
package com.alipay.mobile.aompfilemanager.pdf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alipay.mobile.antui.basic.AUTitleBar;

import java.io.File;
import java.io.IOException;

/**
 * Shows the PDF at the intent's "filePath" as a list of rendered pages under a title bar with the "title" extra
 * (layout pdf_viewer: title_bar, list); the back button finishes the screen.
 */
public class PdfViewer extends Activity {
    private PdfRenderer renderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("pdf_viewer", "layout", getPackageName()));
        AUTitleBar titleBar = findViewById(getResources().getIdentifier("title_bar", "id", getPackageName()));
        titleBar.setTitleText(getIntent().getStringExtra("title"));
        titleBar.getBackButton().setOnClickListener(v -> finish());
        String path = getIntent().getStringExtra("filePath");
        try {
            renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (IOException | RuntimeException e) {
            titleBar.setTitleText("Cannot open " + path);
            return;
        }
        ZoomRecyclerView list = findViewById(getResources().getIdentifier("list", "id", getPackageName()));
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return renderer.getPageCount();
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
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(PdfViewer.this);
                PdfRenderer.Page page = renderer.openPage(position);
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                view.setImageBitmap(bitmap);
                view.setAdjustViewBounds(true);
                return view;
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (renderer != null) {
            renderer.close();
        }
        super.onDestroy();
    }
}
