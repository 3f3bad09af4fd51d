/*
 * Builds an in-memory list of the device's JPEG and PNG images from the MediaStore. init runs the
 * scan: it first fills a map from image id to mini-thumbnail path, then queries the images, keeps
 * those over 15000 bytes and links each one to its thumbnail. The list is then sorted with
 * DescendingComparator. A single shared instance holds the results, so init has to run before
 * getImages returns anything, and each later init clears the list and scans again.
 */
package com.elriza.showchat.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import com.elriza.showchat.widget.DescendingComparator;

public class ImageScanner {
    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static ImageScanner instance = null;
    Context context;
    ContentResolver ctRes;
    /**
     * Maps an image id, stored as a decimal string, to its mini-thumbnail file path; entries are
     * overwritten, not cleared, on each rescan.
     */
    HashMap<String, String> thumbnailPaths = new HashMap<>();
    HashMap<String, String> imageDirs = new HashMap<>();//本地文件夹列表
    List<ImageItem> images = new ArrayList<>();//本地文件夹下的所有图片列表
    /**
     * Set to true after a scan finishes.
     */
    boolean loaded = false;

    public static ImageScanner getInstance(){
        if (instance == null) {
            instance = new ImageScanner();
        }
        return instance;
    }

    /**
     * The context and resolver are kept only from the first call; later calls reuse them and
     * ignore ctx.
     */
    public void init(Context ctx){
        if(context==null) {
            context = ctx;
            ctRes = ctx.getContentResolver();
        }
        images.clear();
        //加载文件夹下所有图片
        scanImages();
        //按照时间降序排序
        Collections.sort(images, new DescendingComparator());
    }

    /**
     * 获取本地图片列表
     */
    public List<ImageItem> getImages(){
        // Returns the live list, so a later init clears and refills the same object the caller
        // holds.
        return images;
    }

    /**
     * 获取本地缓存图片
     */
    private void loadThumbnails() {
        //定义 查询 的项
        String[] projection = {MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA};

        //查询所有的 小图片
        Cursor cursor = MediaStore.Images.Thumbnails.queryMiniThumbnails(ctRes,
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Thumbnails.MINI_KIND, projection);

        //读取
        readThumbnails(cursor);

        //关闭查询游标
        cursor.close();
    }


    /**
     * Does nothing for an empty cursor; otherwise it records one thumbnail path per row, keyed by
     * the id of the image it belongs to.
     */
    private void readThumbnails(Cursor cursor) {
        if (cursor.moveToFirst())
        {
            int thumId_idx = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

            do
            {
                // The integer id is turned into a string key so it matches the string ids read in
                // scanImages.
                int imageId = cursor.getInt(thumId_idx);
                //小图片id
                String data = cursor.getString(dataColumn);
                //小图片缓存路径
                thumbnailPaths.put(imageId+"",data);
            }
            while (cursor.moveToNext());
        }
    }

    /**
     * 遍历图片根目录，获取本地图片资源目录和本地图片的地址
     */
    private void scanImages() {
        // Thumbnails must be loaded first, because each image kept below looks up its thumbnail
        // path in the map filled here.
        loadThumbnails();
        //定义 查询 的项
        String[] projection = {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.PICASA_ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE,

                MediaStore.Images.Media.BUCKET_DISPLAY_NAME ,
                MediaStore.Images.Media.DATE_MODIFIED
        };

        //定义 筛选的条件
        //选择jpg和png格式的图片
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? OR "+ MediaStore.Images.Media.MIME_TYPE + "=?";

        // Fills the two ? placeholders in selection, so only JPEG and PNG rows match.
        String[] selectionArgs = {"image/jpeg", "image/png"};

        //按id降序排列
        String orderBy = MediaStore.Images.Media._ID + " DESC";

        //开始查询内部存储的sdcard中的多媒体图块
        Cursor cursor = ctRes.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
                        MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.DATE_MODIFIED }, selection, selectionArgs, orderBy); //跟selection相对应，用于填入？的值

        // An empty result skips the loop, leaving images empty, but loaded is still set.
        if (cursor.moveToFirst()) {
            int id_idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int data_idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucketId_idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);//图片bucket id
            //图片大小
            int size_idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            int dataModify_idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
            String id = "";//图片id
            String path = "";//图片路径
            int dir_id = 0;//父文件夹id
            long dataModify = 0;//修改图片的时间戳
            int filesize = 0;

            do {
                // Get the field values
                id = cursor.getString(id_idx);
                path = cursor.getString(data_idx);
                dir_id = cursor.getInt(bucketId_idx);
                filesize = cursor.getInt(size_idx);
                dataModify = cursor.getLong(dataModify_idx);

                // Keeps only files strictly larger than 15000 bytes: a 15000-byte file is dropped,
                // a 15001-byte file is kept.
                if(filesize > 15*1000){
                    // 只保留大于15K的图片
                    ImageItem image = new ImageItem();

                    image.setId(id);
                    // The thumbnail path is null for images that have no mini thumbnail in the
                    // map.
                    image.setThumbnailPath(thumbnailPaths.get(id));
                    image.setPath(path);
                    image.setDateModified(dataModify);
                    images.add(image);
                }



            } while (cursor.moveToNext());
        }

        cursor.close();

        loaded = true;
    }

    /**
     * One scanned image: id, file path, optional thumbnail path, modification time and a selection
     * flag that starts false.
     */
    public static class ImageItem implements Serializable {
        private String id;
        private String path;
        private String thumbnailPath;//对应缩略图
        private boolean selected = false;
        private long dateModified;

        public void setId(String id){
            this.id = id;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getThumbnailPath() {
            return thumbnailPath;
        }

        public void setThumbnailPath(String thumbnailPath) {
            this.thumbnailPath = thumbnailPath;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public long getDateModified() {
            return dateModified;
        }

        public void setDateModified(long dateModified) {
            this.dateModified = dateModified;
        }
    }
}
