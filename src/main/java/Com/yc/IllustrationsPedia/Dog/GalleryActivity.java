/*
 * Shows a scrolling strip of pictures for one entry and a large view of the selected one, with a
 * long-press menu that saves it to the device's image store. getListPictureFiles builds the file
 * list from the "name" extra by probing picture/ for the base file and numbered variants. The
 * Gallery adapter draws thumbnails from that list. Each selection records its index in currentImg
 * and shows the file in the ImageSwitcher with fade animations. The save action reads currentImg,
 * so it saves whichever picture was selected last.
 */
package Com.yc.IllustrationsPedia.Dog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends Activity implements AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {
	//宣告變數
	private Gallery g;
	/**
	 * Asset names under picture/ that exist for this entry: the base name first, then variants in
	 * ascending number.
	 */
	private List<String> listPictureFiles;
	private ImageSwitcher mSwitcher;
	private AssetManager am = null;
	/**
	 * Index into listPictureFiles of the picture in the switcher; it starts at 0, matching the
	 * Gallery's first selection.
	 */
	private int currentImg =0; 
	
	/**
	 * Id of the single context menu item.
	 */
	private static final int ItemSave = Menu.FIRST;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //-----設定版面參數-----
        setContentView(R.layout.gallery);
        //-----取得起始頁參數-----
        mSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
        // Must run before the adapter is set, because getCount() reads listPictureFiles. It needs the
        // "name" extra.
        getListPictureFiles();
        // The factory must be set before setImageDrawable is called, which happens as soon as the
        // Gallery reports its first selection once the adapter is set.
        mSwitcher.setFactory(this);
        mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,android.R.anim.fade_out));
    
        // The menu is registered on the large image only, so a long press there opens the save
        // option.
        registerForContextMenu(mSwitcher);
        //-----設定Gallery Adapter-----
        g = (Gallery) findViewById(R.id.gallery);
        g.setAdapter(new ImageAdapter(this));
        g.setOnItemSelectedListener(this);
        g.setFocusable(true);
    } 
    
	//=====快顯功能
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
	    menu.add(0, ItemSave, 0, "保存");
	}
	
	//=====快顯選單選項儲存行為
	@Override
	public boolean onContextItemSelected(MenuItem item){
		switch (item.getItemId()) {
		case ItemSave:
			try {
			    String strFileName=listPictureFiles.get(currentImg).toString();
			    // The full picture is decoded again from assets rather than taken from the
			    // switcher; insertImage uses the file name as both title and description.
			    InputStream ims =am.open("picture/"+strFileName);
			    Bitmap bm =BitmapFactory.decodeStream(ims);
			    MediaStore.Images.Media.insertImage(getContentResolver(), bm, strFileName, strFileName);
			    ims.close();
			}catch (IOException ex){}
			Toast t = Toast.makeText(this, "已保存到相冊", Toast.LENGTH_SHORT);
			t.show(); 
		}
		return true;  
	}
		
	//=====取得Gallery圖片路徑和名稱
	private void getListPictureFiles(){
		listPictureFiles = new ArrayList<String>();
		am = getAssets();
		
		Intent intent= this.getIntent();
        Bundle b = intent.getExtras();
        String name=b.getString("name");
        InputStream ims =null;
		try {
			// am.open throws when the asset is missing, so the catch is what leaves absent files
			// out of the list.
			ims = am.open("picture/"+name);
			if ( ims!= null ){
				listPictureFiles.add(name);  
				ims.close();
			}
		} catch (IOException e) {
		}
		
		// Probes ten numbered variants. For example, "husky.jpg" gives "husky_0.jpg" through
		// "husky_9.jpg", so the list holds at most eleven names; each number is tried on its own,
		// so gaps are allowed.
		for(int i=0; i<10;i++){
			String strFileName=name.replace(".jpg", "_"+i+".jpg");
			try {
				ims =am.open("picture/"+strFileName);
				if ( ims!= null ){
					listPictureFiles.add(strFileName);  
					ims.close();
				}
			}catch (IOException e) {}
		}	
	}
	
	//=====顯示選取的圖片
	private void displaySelectImage(int iNum){
		try {
		    InputStream ims =am.open("picture/"+listPictureFiles.get(iNum).toString());
		    // createFromStream decodes the stream; the second argument is only a source name.
		    Drawable draw = Drawable.createFromStream(ims, "image");  
		    mSwitcher.setImageDrawable(draw);
		    ims.close();
		}catch (IOException ex){
		    // On failure, a toast names the asset path that could not be opened.
		    Toast t = Toast.makeText(this, "my god~~~"+"picture/"+listPictureFiles.get(iNum).toString(), Toast.LENGTH_SHORT);
			t.show(); 	
		}
	}
	
	//----選取Gallery項目
    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
    	currentImg = position;
    	displaySelectImage(position);       
    }
    
    public void onNothingSelected(AdapterView<?> parent) {
    }

	public View makeView() {
        // The ImageSwitcher calls this to create its views; each fills the frame on black and
        // scales the picture to fit.
        ImageView i = new ImageView(this);
        i.setBackgroundColor(Color.BLACK);
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        i.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        return i;
	}
    
    //宣告Gallery顯示內容
    public class ImageAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
            mGalleryItemBackground = 0;
        }
    
        public int getCount() {
            // Reads the list built in onCreate, so it is empty if no picture file matched.
            return listPictureFiles.size();
        }
    
        public Object getItem(int position) {
            return position;
        }
    
        public long getItemId(int position) {
            return position;
        }
    
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is built and the bitmap is decoded on every call; convertView is not
            // reused.
            ImageView i = new ImageView(mContext);
            try {
		       InputStream ims =am.open("picture/"+listPictureFiles.get(position).toString());
		       Bitmap bm =BitmapFactory.decodeStream(ims);  
			   i.setImageBitmap(bm);
			   ims.close();
		    }catch (IOException ex){}
            // With adjustViewBounds and a wrap-content size, each thumbnail keeps the proportions
            // of its bitmap.
            i.setAdjustViewBounds(true);
            i.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return i;
        }
    }
}
