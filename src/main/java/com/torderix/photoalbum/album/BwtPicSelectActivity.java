/*
 * Runs the photo picker screen: it loads device images and albums, shows them in a grid, and
 * returns a result to the caller. Loading needs storage permission on Android 6.0 and later, and
 * its results reach the UI through a Handler, which stores them in the shared MyBimp caches. A
 * later visit can reuse those caches instead of loading again. An album popup swaps the grid
 * between the full image list and one album's set, and the list's index 0 is a placeholder that
 * means all photos. The selection count lives in mSelected; the adapter reads it before each
 * toggle and asks for a recount after it.
 */
package com.torderix.photoalbum.album;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderix.R;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.photoalbum.bean.AlbumBean;
import com.torderix.photoalbum.bean.ImageBean;
import com.torderix.photoalbum.util.AlbumHelper;
import com.torderix.photoalbum.util.AlbumUtil;
import com.torderix.photoalbum.util.MyBimp;

import java.util.ArrayList;
import java.util.List;

/**
 * Functions：图片选择
 */

public class BwtPicSelectActivity extends Activity {
    /**
     * Album list shown in the popup. After loading, index 0 holds an empty placeholder AlbumBean
     * that the item click handler treats as "all photos".
     */
    private List<AlbumBean> mAlbumBean = new ArrayList<>();
    /**
     * Full image list; after loading it is the same list object as MyBimp.AblumBitmap, not a copy,
     * so isChecked changes made through the grid show up in the cache.
     */
    private List<ImageBean> mImageBean = new ArrayList<>();
    private PopupWindow mPopWindow;
    RelativeLayout mLlParent;
    protected BwtTopBarView mTopBar;
    protected BwtTopBarView mPopTopBar;
    GridView mGridView;
    TextView mTvAlbum;
    private PicSelectAdapter mAdapter;
    private AlbumAdapter mAlbumAdapter;
    private int mWidth;
    /**
     * Cached count of checked images that the adapter reads through onImageSelectedCountListener;
     * it is refreshed only by getSelectedCount, not on every click.
     */
    private int mSelected=0;
    public static final int SCAN_OK = 0x1001;
    private static final int REQUEST_CODE_ASK_STORAGE = 3001;
    /**
     * Must differ from the crop request code 1013 that the adapter uses with
     * startActivityForResult.
     */
    public static final int CROPPICREQUST = 1020;

    public static final int ACTION_SUGGSTION = 0;
    public static final int ACTION_HEAD_IMG = 1;

    /**
     * Read from the "action" intent extra in initUI; the adapter uses it to choose between
     * multi-select, cropping one image, and returning one path.
     */
    private int mAction = 0;

    private int mBuildVersion;//当前系统版本

    /**
     * 监测权限和打开系统相册
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_activity_picture_selection);
        //获取系统版本号
        mBuildVersion = Build.VERSION.SDK_INT;
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the grid to the shared full image list each time the screen comes to the
        // foreground, so check marks are redrawn from the current isChecked flags; before the
        // first load finishes, this list is still empty.
        mAdapter.setmImageBeans(MyBimp.AblumBitmap);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_STORAGE:
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, counts as a denial and also closes the screen.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    //如果同意授权，执行打开相册操作
                    showPic();
                }else{
                    //未授权，提示用户并关闭页面
                    Toast.makeText(this, getString(R.string.album_open_album_permission_warning), Toast.LENGTH_SHORT).show();
                    finish();
                }

                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // 1013 is the crop request that PicSelectAdapter starts in head-image mode; a
            // successful crop forwards its result intent to this activity's caller unchanged.
            case 1013:
                if (resultCode == RESULT_OK){
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            default:
                // Any other request code closes the screen with RESULT_OK only when the child
                // returned result code 4; other child results leave this screen open.
                if (resultCode == 4) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }

    }

    /**
     * 初始化基本数据
     */
    protected void initUI() {
        mTopBar = (BwtTopBarView) findViewById(R.id.topbar_header);
        mTopBar.setRightText(getString(R.string.bwt_complete));
        mTopBar.setTitle(getString(R.string.album_all_photo));
        //监听topBar上的点击事件
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                //如果已打开相册，点击返回按钮后合上相册
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                } else {
                    // Only suggestion mode reports RESULT_OK on back. Head-image mode finishes
                    // without setting a result, so the caller gets Android's default
                    // RESULT_CANCELED unless a result was set earlier.
                    if(mAction == ACTION_SUGGSTION){
                        setResult(RESULT_OK);
                    }
                    finish();
                }
            }

            @Override
            public void onClickRight() {
                //如果已打开相册,点击后合上相册
                if (mPopWindow != null && !mPopWindow.isShowing()) {
                    setResult(RESULT_OK);
                    finish();
                }else if(mPopWindow!=null){
                    mPopWindow.dismiss();
                }
            }
        });
        //监听相册按钮的点击事件
        mLlParent = (RelativeLayout) findViewById(R.id.ll_parent);
        mGridView = (GridView) findViewById(R.id.gv_main);
        mTvAlbum = (TextView) findViewById(R.id.tv_album);
        mTvAlbum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mPopWindow != null) {
                    if (!mPopWindow.isShowing()) {
                        // Dims the activity window to 30% while the album popup is open; the
                        // popup's dismiss listener sets the alpha back to 1.
                        WindowManager.LayoutParams ll = getWindow()
                                .getAttributes();
                        ll.alpha = 0.3f;
                        getWindow().setAttributes(ll);
                        mPopWindow.showAtLocation(mLlParent, Gravity.BOTTOM,
                                0, 0);
                    } else {
                        if (mPopWindow != null) {
                            mPopWindow.dismiss();
                        }
                    }
                }
            }
        });

        // Defaults to multi-select when the caller passes no "action" extra. Head-image mode
        // blanks the right "complete" text because a single tap already finishes the choice.
        mAction = getIntent().getIntExtra("action", ACTION_SUGGSTION);
        if(mAction == ACTION_HEAD_IMG){
            mTopBar.setRightText("");
        }

        DisplayMetrics displayParams = getResources().getDisplayMetrics();
        mWidth = displayParams.widthPixels;

        // Fits four square cells across the screen after seven 5dp gaps; for example, if 5dp is
        // 15px on a 1080px-wide screen, (1080 - 105) / 4 = 243px per cell.
        int itemWidth = (mWidth - AlbumUtil.dp2px(this, 5) * 7) / 4;
        // 初始化适配器
        if (mAction == ACTION_SUGGSTION) {
            // The constructor without an action leaves the adapter's action at 0, which equals
            // ACTION_SUGGSTION.
            mAdapter = new PicSelectAdapter(this, mGridView, itemWidth, onImageSelectedCountListener);
        } else {
            mAdapter = new PicSelectAdapter(this, mGridView, itemWidth, mAction, onImageSelectedCountListener);
        }
        mGridView.setAdapter(mAdapter);
        mAdapter.setOnImageSelectedListener(onImageSelectedListener);
        // 初始化相册尺寸并设置相关组件
        initPopWindow();
        // An empty shared cache means a first load, which is guarded by the storage permission.
        // Otherwise a what=2 message reuses the cache; the message is handled on the main looper
        // after onCreate returns, when the adapters already exist.
        if (MyBimp.AblumBitmap.size() == 0) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                    //没用授权申请权限
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_STORAGE);
                }else{
                    showPic();
                }
            }else{
                showPic();
            }

        } else {
            Message msg = handler.obtainMessage();
            msg.what = 2;
            msg.obj = MyBimp.AblumBitmap;
            msg.sendToTarget();
        }
    }

    /**
     * 打开PopWindow
     */
    @SuppressLint("InflateParams")
    private void initPopWindow() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View inflate = inflater.inflate(R.layout.album_dialog_list_dir, null);
        // A focusable full-screen popup; the background drawable together with outside-touchable
        // lets a touch outside it or the back key dismiss it.
        mPopWindow = new PopupWindow(inflate, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setAnimationStyle(R.style.BwtBottomMenuAnimation);
        ListView lv = (ListView) inflate.findViewById(R.id.id_list_dir);
        mPopTopBar = (BwtTopBarView) inflate.findViewById(R.id.topbar_header);
        mPopTopBar.setTitle(getString(R.string.album_all_album));
        mPopTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                mPopWindow.dismiss();
            }

            @Override
            public void onClickRight() {

            }
        });
        // Album list cells are a quarter of the screen width minus 50px; for example, (1080 - 50)
        // / 4 = 257px.
        mAlbumAdapter = new AlbumAdapter(this,
                (mWidth - 50) / 4, lv);
       lv.setAdapter(mAlbumAdapter);
        mAlbumAdapter.setData(mAlbumBean);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is the placeholder inserted by the handler. It restores the full list
                // from getAllBean instead of reading the placeholder's empty sets.
                if (position > 0) {
                    AlbumBean alb = (AlbumBean) parent
                            .getItemAtPosition(position);
                    mAdapter.setmImageBeans(alb.sets);
                    mTopBar.setTitle(alb.folderName);
                    mPopWindow.dismiss();
                } else {
                    mAdapter.setmImageBeans(getAllBean());
                    mTopBar.setTitle(getString(R.string.album_all_photo));
                    mPopWindow.dismiss();
                }
            }
        });
    }

    /**
     * 监听消息，待数据加载成功后展示数据
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Refills the shared caches in place rather than replacing them, so other
                    // holders of MyBimp.AblumBitmap and MyBimp.AblumAll see the new contents. The
                    // albums come from mAlbumBean, which showPic set before it sent this message.
                    MyBimp.AblumBitmap.clear();
                    MyBimp.AblumBitmap.addAll((List<ImageBean>) msg.obj);
                    MyBimp.AblumAll.clear();
                    MyBimp.AblumAll.addAll(mAlbumBean);
                    mImageBean = MyBimp.AblumBitmap;
                    if (mImageBean != null && mImageBean.size() != 0) {
                        mAdapter.setmImageBeans(mImageBean);
                    } else {
                        mImageBean = new ArrayList<>();
                        mAdapter.setmImageBeans(mImageBean);
                    }
                    // From here mAlbumBean and MyBimp.AblumAll are the same list, so inserting the
                    // placeholder also stores it in the cache for later what=2 reuse.
                    mAlbumBean = MyBimp.AblumAll;
                    mAlbumBean.add(0, new AlbumBean());
                    if(mAlbumAdapter != null){
                        mAlbumAdapter.setData(mAlbumBean);
                    }
                    break;
                case 2:
                    mImageBean = MyBimp.AblumBitmap;
                    // Recounts the checked flags kept in the cached beans, so that the limit check
                    // in the adapter starts from selections made on an earlier visit.
                    mSelected = getSelectedCount();
                    if(mAdapter != null){
                        mAdapter.setmImageBeans(mImageBean);
                    }

                    // The cached MyBimp.AblumAll already starts with the placeholder case 1 put there.
                    mAlbumBean = MyBimp.AblumAll;
                    if(mAlbumAdapter != null){
                        mAlbumAdapter.setData(mAlbumBean);
                    }

                    break;
                case 3:
                    // Unlike what=1, this list is used directly and becomes the cache, so it must
                    // be a mutable ArrayList: add(0) and the later cast both depend on that.
                    mAlbumBean = (List<AlbumBean>) msg.obj;
                    mAlbumBean.add(0, new AlbumBean());
                    if(mAlbumAdapter != null){
                        mAlbumAdapter.setData(mAlbumBean);
                    }
                    MyBimp.AblumAll = (ArrayList<AlbumBean>) mAlbumBean;
                    break;
            }
        }
    };

    /**
     * 展示图片
     */
    private void showPic(){
        // The listener assigns mAlbumBean before it sends the what=1 message, so the handler
        // copies the new albums into the cache instead of the old list.
        AlbumHelper albumHelper = AlbumHelper.newInstance(this);
        albumHelper.getImages(new AlbumHelper.onImageBeanLoadListenter() {
            @Override
            public void onLoadComplete( List<ImageBean> imageBeans,  List<AlbumBean> albumBeans) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = imageBeans;
                mAlbumBean = albumBeans;
                msg.sendToTarget();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if(mAction == ACTION_SUGGSTION){
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * Returns the full list even while the grid shows one album; the popup's "all photos" entry
     * uses it to restore the grid.
     */
    private List<ImageBean> getAllBean() {
        return mImageBean;
    }

    /**
     * 图片选择回调监听器
     */
    OnImageSelectedListener onImageSelectedListener = new OnImageSelectedListener() {
        @Override
        public void notifyChecked() {
            // Called by the adapter after each toggle or rejected toggle, so the next click sees
            // an up-to-date count.
            mSelected = getSelectedCount();
        }
    };

    /**
     * 图片选择获取当前已选中的数量
     */
    OnImageSelectedCountListener onImageSelectedCountListener = new OnImageSelectedCountListener() {
        @Override
        public int getImageSelectedCount() {
            return mSelected;
        }
    };

    /**
     * 判断当前已选中图片的数量
     */
    private int getSelectedCount(){
        // Counts over the full list in mImageBean, not only the album shown in the grid; an empty
        // list gives 0.
        int count =0;
        for (ImageBean imageBean : mImageBean){
            if(imageBean.isChecked){
                count++;
            }
        }
       return count;
    }

    /**
     * 当前选定图片数量监听器
     */
    public interface OnImageSelectedCountListener{
        int getImageSelectedCount();
    }


    /**
     * 选择图片之后监听器
     */
    public interface OnImageSelectedListener{
        void notifyChecked();
    }

}
