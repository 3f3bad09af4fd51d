/*
 * Lets the user pick local photos. A background thread scans images into a three-column grid, and
 * tapping an item slides a full-screen gallery in over the grid. Complete compresses each selected
 * image into the app's image folder and returns the new file names to the caller. Selection lives
 * in the ImageItem lists: the fullscreen flag tells Complete whether to read them from the gallery
 * or the grid, and closing the gallery copies its list back into the grid adapter.
 */
package com.elriza.showchat.UI.Queue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.elriza.showchat.CustomView.ImageGalleryView;
import com.elriza.showchat.Model.GalleryShowModel;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.adapter.AlbumAdapter;
import com.elriza.showchat.config.JsonMediaType;
import com.elriza.showchat.widget.TwoColumnDecoration;
import com.elriza.showchat.util.DensityUtil;
import com.elriza.showchat.util.FileUtils;
import com.elriza.showchat.util.ImageScanner;
import com.elriza.showchat.util.ImageScanner.ImageItem;
import com.elriza.showchat.util.StoragePaths;
import com.elriza.showchat.util.ToastUtil;
import com.elriza.showchat.util.UuidUtils;
import com.nineoldandroids.animation.Animator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册选择照片
 */
public class AlumnActivity extends BaseActivity implements JsonMediaType {
    RecyclerView previewList;
    AlbumAdapter adapter;
    AlumnActivity self;
    ImageGalleryView previewPanel;
    RelativeLayout container;
    /**
     * Taken from the "MaxSelect" extra, default 0, and given to both the grid adapter and the
     * gallery as their selection limit.
     */
    int maxSelect = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        maxSelect = getIntent().getIntExtra("MaxSelect", 0);
        setContentView(R.layout.activity_alumn);
        container = findView(R.id.Albumn_Container);
        previewList = findView(R.id.previewGallery);
        previewList.setLayoutManager(new GridLayoutManager(this, 3));
        previewList.addItemDecoration(new TwoColumnDecoration(DensityUtil.dpToPx(5, this)));
        adapter = new AlbumAdapter(this, new ArrayList<ImageItem>(), maxSelect);
        adapter.setOnItemClickListener(adapterListener);
        previewList.setAdapter(adapter);
        loadPictures();
    }

    AlbumAdapter.OnItemClickListener adapterListener = new AlbumAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(ImageItem model, final int position) {
            // The gallery view is created once and reused; each tap attaches it to the container
            // again.
            if (previewPanel == null) {
                previewPanel = new ImageGalleryView(self);
                previewPanel.setMaxCount(maxSelect);
            }
            container.addView(previewPanel, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            YoYo.with(Techniques.SlideInRight).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The list is set when the slide-in starts, so the panel shows the tapped
                    // image during the animation.
                    previewPanel.setImageList(adapter.getItems(), position);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Set only after the animation ends, so Complete tapped mid-animation still
                    // reads the grid's selection.
                    fullscreen = true;
                    self.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).duration(300).playOn(previewPanel);
        }
    };

    /**
     * True while the gallery covers the grid; Complete reads it to choose which list holds the
     * current selection.
     */
    boolean fullscreen = false;

    public void loadPictures() {
        // Scanning runs off the main thread, and the adapter is only touched from runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageScanner.getInstance().init(getApplicationContext());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setItems(ImageScanner.getInstance().getImages());
                    }
                });
            }
        }).start();
    }

    public void Complete(View v) {
        List<Object> pictures=new ArrayList<>();
        // Both branches do the same work on a different list. Each selected item is compressed to
        // a new random .jpg under the image directory. Only images that compress successfully are
        // returned, by file name rather than full path.
        if (fullscreen) {
            List<ImageItem> images = previewPanel.getImageArgs();
            for(ImageItem item:images){
                if(item!=null&&item.isSelected()){
                    String fileName=UuidUtils.randomUuidLong()+".jpg";
                    String fullPath=StoragePaths.getImageDir(self)+"/"+fileName;
                    if(FileUtils.compressImage(item.getPath(),fullPath,self)){
                        pictures.add(new GalleryShowModel(fileName,null,false,null));
                    }
                }
            }
        } else {
            List<ImageItem> images = adapter.getItems();
            for(ImageItem item:images){
                if(item!=null&&item.isSelected()){
                    String fileName=UuidUtils.randomUuidLong()+".jpg";
                    String fullPath=StoragePaths.getImageDir(self)+"/"+fileName;
                    if(FileUtils.compressImage(item.getPath(),fullPath,self)){
                        pictures.add(new GalleryShowModel(fileName,null,false,null));
                    }
                }
            }
        }
        // If nothing was selected or nothing compressed, the screen stays open. Otherwise callers
        // receive the list under "SystemPicture" with result code 26.
        if(pictures.size()==0){
            ToastUtil.showShortToast("还没有选照片哦!",self);
        }
        else{
            Intent intent=new Intent();
            intent.putExtra("SystemPicture", (Serializable) pictures);
            setResult(26, intent);
            finish();
        }
    }

    public void DissMissFragment(View v) {

        // Does nothing if the gallery was never opened.
        if (previewPanel != null) {
            YoYo.with(Techniques.SlideOutRight).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    fullscreen = false;
                    // Copying the gallery's list back keeps selections made in full screen visible
                    // in the grid once the panel is removed.
                    adapter.setItems(previewPanel.getImageArgs());
                    container.removeView(previewPanel);
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    // Clears the fullscreen flag set on open and the no-limits layout flag.
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setAttributes(attrs);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).duration(300).playOn(previewPanel);
        }
    }
}
