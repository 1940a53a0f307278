/*
 * Shows the pictures chosen for feedback as square cells followed by an add tile, reading
 * TorderixAlbum.getPics() each time a cell is built. getView makes one of two cells. The add tile
 * opens a two-option sheet for the camera page or the album multi-select page. A picture cell
 * loads its thumbnail through NativeImageLoader and removes its entry when its delete button is
 * tapped. update() and loading() defer the redraw to the handler, which calls notifyDataSetChanged
 * and then resizes the GridView to the number of rows.
 */
package com.torderix.metro.mine.common.business.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torderix.metro.R;
import com.torderix.metro.uikit.dialog.BwtActionSheetDialog;
import com.torderix.photoalbum.TorderixAlbum;
import com.torderix.photoalbum.bean.ImageBean;
import com.torderix.photoalbum.util.NativeImageLoader;


/**
 * Grid adapter over the shared picture list in TorderixAlbum.getPics(), with an "add" tile after the
 * last picture. Every cell reads the shared list directly, so changes made elsewhere show after
 * the next notifyDataSetChanged.
 */
public class FeedbackGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stored and returned through isShape/setShape only; nothing else in this adapter reads it.
     */
    private boolean shape;
    private LayoutInflater inflater;
    /**
     * Side length in pixels of every cell and of the thumbnail decode size; setPullLvHeight also
     * derives the row height from it.
     */
    private int mwidth;
    /**
     * Grid filled by this adapter; async image callbacks search it by tag, and setPullLvHeight
     * resizes it.
     */
    GridView gridView;

    public boolean isShape() {
        return shape;
    }

    public void setShape(boolean shape) {
        this.shape = shape;
    }

    private RelativeLayout.LayoutParams paraDel;

    /**
     * Does the same as loading(): the redraw and resize happen later, on the handler's thread.
     */
    public void update() {
        loading();
    }

    /**
     * One cell per picture plus the add tile, except at exactly nine pictures where the add tile
     * is left out. Example: 3 pictures give 4 cells; 9 give 9.
     */
    public int getCount() {
        return (TorderixAlbum.getPics().size() != 9) ? (TorderixAlbum.getPics().size() + 1) : 9;
    }

    /**
     * Cells are addressed only by position, so no item object or id is exposed.
     */
    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * -1 means no selection; getView does not read this value.
     */
    private int selectedPosition = -1;

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private Point mPoint = new Point(0, 0);//用来封装ImageView的宽和高的对象

    /**
     * width is the square cell size, and the layout params built here are shared by every cell
     * that getView creates.
     */
    public FeedbackGridAdapter(GridView gridview, Context context, int width) {
        this.gridView = gridview;
        this.context = context;
        this.mwidth = width;
        mPoint.set(mwidth, mwidth);

        this.params = new AbsListView.LayoutParams(mwidth, mwidth);
        inflater = LayoutInflater.from(context);
    }

    /**
     * A new holder is made on each getView call and is never attached to the view, so it lasts
     * only for that one bind.
     */
    public class ViewHolder {
        public ImageView mainImage;

        public ImageView del;
        public LinearLayout addLayout;
    }

    private android.widget.AbsListView.LayoutParams params;

    /**
     * The position equal to the picture count is the add tile, and every lower position is a
     * picture. convertView is ignored, so each call inflates a fresh cell.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View view;
        int count = TorderixAlbum.getPics().size();
        if (position == count) {

            view =
                    inflater.inflate(R.layout.mine_item_upload_gridview_add, parent,
                            false);
            view.setLayoutParams(params);
            holder.addLayout=(LinearLayout) view.findViewById(R.id.upload_add_layout);
            holder.addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new BwtActionSheetDialog.Builder((Activity) context)
                            .setOptions(new String[]{"拍照", "相册"},
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Index 0 opens the camera page and index 1 the album
                                            // multi-select page with the argument 4; any other
                                            // index does nothing.
                                            if (which ==0) {
                                                TorderixAlbum.toTakePhotoPage((Activity) context);
                                            } else if (which == 1) {
                                                TorderixAlbum.toMultiSelectPage((Activity) context, 4);
                                            }
                                        }
                                    })
                            .create()
                            .show();

                }
            });
            // At getSelectMax() pictures the add tile keeps its slot in the grid but is hidden
            // with GONE.
            if (count == TorderixAlbum.getSelectMax()) {
                view.setVisibility(View.GONE);
            }
        } else {
            view = inflater.inflate(R.layout.mine_item_upload_gridview, null);
            view.setLayoutParams(params);
            holder.mainImage = (ImageView) view.findViewById(R.id.upload_main_image);
            // Tagging the image with its path lets the async callback find this exact view with
            // findViewWithTag, even after the grid has rebuilt its cells.
            holder.mainImage.setTag(TorderixAlbum.getPics().get(position).path);
            holder.del=(ImageView) view.findViewById(R.id.upload_add_delbutton);

            if (TorderixAlbum.getPics().size() > position) {
                final String boundPath = TorderixAlbum.getPics().get(position).path;
                // loadNativeImage may return a bitmap at once, which is set just below; otherwise
                // the callback sets it later on the view found by tag.
                Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(TorderixAlbum.getPics().get(position), mPoint, new NativeImageLoader
                        .NativeImageCallBack() {
                    @Override
                    public void onImageLoader(Bitmap bitmap, String path) {
                        // The callback can arrive after pictures were removed; the size check and
                        // a null tag lookup both skip the update then.
                        if (TorderixAlbum.getPics().size() > position) {
                            if (gridView != null) {
                                ImageView mImageView = (ImageView) gridView.findViewWithTag(boundPath);
                                if (bitmap != null && mImageView != null) {
                                    mImageView.setImageBitmap(bitmap);
                                }
                            }
                        }
                    }
                });
                if (bitmap != null) {
                    holder.mainImage.setImageBitmap(bitmap);
                }
                if(holder.del!=null){
                    holder.del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The bean's checked flag is cleared before the bean leaves the shared
                            // list. Removing it shifts later pictures down by one, and the redraw
                            // rebinds every cell to its new position.
                            TorderixAlbum.getPics().get(position).isChecked=false;
                            TorderixAlbum.getPics().remove(position);
                            notifyDataSetChanged();
                        }
                    });
                }

            }
        }


        return view;
    }

    /**
     * The worker thread only posts message 1; the redraw and resize run in handleMessage on the
     * handler's thread.
     */
    public void loading() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * A Handler built with no Looper argument binds to the thread that creates the adapter, so
     * that thread must have a Looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    notifyDataSetChanged();
                    // The resize runs after the notify, so getCount reflects the current list.
                    setPullLvHeight(gridView);

                    break;
            }
            super.handleMessage(msg);
        }
    };

    // Sizes the grid's height to fit one to three rows of items.
    @SuppressLint("NewApi")
    private void setPullLvHeight(GridView pull) {
        // Row height is a third of mwidth less 24. Example: mwidth 300 gives 92.
        int temp = (mwidth - 24) / 3;
        FeedbackGridAdapter adapter = (FeedbackGridAdapter) pull.getAdapter();
        int totalHeight = 0;

        int itemcount = adapter.getCount();
        if (itemcount > 0) {
            View listItem = adapter.getView(0, null, pull);
            if (listItem != null) {
                listItem.measure(0, 0);
                // Row count comes from the cell count: 1–3 cells give one row, 4–6 give two, 7–9
                // give three, and 10 or more leave totalHeight at 0.
                if (itemcount < 4) {
                    totalHeight = temp + pull.getHorizontalSpacing();
                } else if (itemcount < 7) {
                    totalHeight = temp * 2 + pull.getHorizontalSpacing() * 2;
                } else if (itemcount < 10) {
                    totalHeight = temp * 3 + pull.getHorizontalSpacing() * 3;
                }
                ViewGroup.LayoutParams params = pull.getLayoutParams();
                // Adds one horizontal spacing for each cell after the first. Example: mwidth 300,
                // spacing 10, 5 cells give 92*2 + 10*2 = 204, then 204 + 10*4 = 244.
                params.height = totalHeight + pull.getHorizontalSpacing() * (pull
                        .getCount() - 1);
                pull.setLayoutParams(params);
            }
        }

    }
}
