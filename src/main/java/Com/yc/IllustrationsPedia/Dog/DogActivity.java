/*
 * Shows a grid of every asset under icon/, each captioned with the first line of the file at the
 * same index under txt/, and opens DetailActivity for a tapped cell. onCreate lists both asset
 * folders before setting the adapter, because getCount reads the static strImages. The adapter
 * loads titles into items and bitmaps into bmpRes lazily and strictly in index order, so list
 * index always equals grid position, and the click listener relies on that alignment. The options
 * menu leads to search or exit, and the back key asks for confirmation through a managed dialog
 * before finishing.
 */
package Com.yc.IllustrationsPedia.Dog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.admogo.AdMogoManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DogActivity extends Activity {

	private GridView gv; 
	private AssetManager am = null;
	
	/**
	 * Cache of titles by grid position; it only grows, filled by getImageTitle from index 0
	 * upward.
	 */
	public List<String> items ;
	/**
	 * Asset file names under icon/; each is also passed on as the "name" extra for the detail and
	 * gallery screens.
	 */
	public static String[] strImages = null;
	/**
	 * Decoded icons by grid position, filled in the same order as items; a failed decode stores
	 * null so later indices still line up.
	 */
	List<Bitmap> bmpRes;
	//----批次變數
	
	String[] tempTxt=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ad);
		//----宣告GridView
		gv = (GridView) findViewById(R.id.GridView01);
		bmpRes=new ArrayList<Bitmap>();
		strImages = getImages();
		items = new ArrayList<String>();
		gv.setBackgroundColor(Color.rgb(254, 254, 254));
		gv.setOnItemClickListener(new ItemClickListener());
		gv.setAdapter(new GridAdapter(this));

	}
	
	protected void onDestroy() {
		AdMogoManager.clear();
		super.onDestroy();
		// Ending the process when the activity finishes also resets static strImages before the next
		// launch; a recreation, as on rotation, keeps the process.
		if (isFinishing()) System.exit(0);
	}
	
	//----宣告選單項目
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 1, "搜索");
		menu.add(0, 2, 2, "退出 ");
		return super.onCreateOptionsMenu(menu);
	}
	//----選單事件處理
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//-----選項2  退出
		if (item.getItemId() == 2) {
			// The menu's exit finishes directly, without the confirmation that the back key shows.
			finish();
		}
		//-----選項1    搜索
		if (item.getItemId() == 1) {
	        Intent intent=new Intent();
	        intent.setClass(this,SearchDogActivity.class);  
	        this.startActivity(intent);  
		}
		return true;
	}
	

	// 取得圖片、文字資料
	private String[] getImages() {
		String [] tempImages=null;
		try {
			am = getAssets();
			// am is kept in the field, and getView later opens icons through it.
			if (am!=null) tempImages = am.list("icon");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			if (am!=null) tempTxt = am.list("txt");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tempImages;
	}
	
	//-----取得圖片名稱
	private void getImageTitle(int iPos) {
		String str ="";
		try {
			AssetManager assets = getAssets();
			// iPos is the next index to fill, which is items.size() when called from getView.
			InputStream ims = assets.open("txt/"+tempTxt[iPos]);  
	        InputStreamReader inputStreamReader = new InputStreamReader(ims,"gbk");
	        BufferedReader reader=new BufferedReader(inputStreamReader); 
	        // Only the first line, the entry title, is read; DetailActivity skips two header lines
	        // when reading the same file.
	        str = reader.readLine();              //取得圖鑑名稱
	        reader.close();
	    } catch (IOException e) {;}
		// 讀取失敗時也加入空白名稱，使items與位置對齊
		items.add(str);
	}
	
	//=====宣告GridView事件
	class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String name = strImages[position];
			Bundle bd = new Bundle();
			bd.putString("name", name); //將檔名傳遞並儲存至Bundle bd變數
			// The title was cached by getView when this cell was drawn, so position is already
			// within items.
			bd.putString("Dog",items.get(position).toString());
		
	        Intent intent=new Intent();
	        intent.setClass(DogActivity.this,DetailActivity.class);  
	        intent.putExtras(bd);
	        startActivity(intent);
		}
	}
	
	//宣告GridView顯示內容
	class GridAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		Context context;
		
		GridAdapter(Context context) {
			this.context=context;
			this.mInflater=LayoutInflater.from(context);
		}
		
		//---項目個數---
		public int getCount() {
			return strImages.length ;
		}
		
		//---項目位置---
		public Object getItem(int position) {
			return position;
		}
		
		//---項目ID---
		public long getItemId(int position) {
			return position;
		}
		
		//---項目View---
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView indexImage;
			TextView indexText;		
			// Recycled views are reused, and only their image and text are replaced below.
			if (convertView == null) {
				//---設定圖示物件---
				convertView = mInflater.inflate(R.layout.item, null);
			}

			indexImage=(ImageView)convertView.findViewById(R.id.ItemImage);
			indexText=(TextView)convertView.findViewById(R.id.ItemText);
			//----查詢名稱是否空白
			while(position>items.size()-1){
				getImageTitle(items.size());
			}
			
			indexText.setText(items.get(position).toString());
			indexText.setTextColor(Color.BLACK) ;
			
			//-----加入圖片
			while(position>bmpRes.size()-1){
				Bitmap bm = null;
				try {
					InputStream ims = am.open("icon/"+strImages[bmpRes.size()]);  
			        bm =BitmapFactory.decodeStream(ims);  
		        	ims.close();
		        } catch (IOException e) {;}
				bmpRes.add(bm);
			}
			
			indexImage.setImageBitmap(bmpRes.get(position));
			return convertView;
		}
	}
	//=====離開程式選單
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Id 1 is the exit confirmation; showDialog builds it here on first use and reuses it
		// afterwards.
		case 1:
			dialog = buildExitDialog(this);
			break;
		default:
			dialog = null;
		}
		return dialog;
	}
	
	//=====離開Dailog
	private Dialog buildExitDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("确定要退出吗？");
		builder.setPositiveButton("退出",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						DogActivity.this.finish();					
					}
				});
		
		// The cancel handler does nothing, because AlertDialog dismisses itself on a button click.
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {

					}
				});
		return builder.create();
	}
	
	//=====判斷按鈕事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back shows the confirmation instead of finishing; super is not called, so the
			// default back handling does not run.
			showDialog(1);
			return result;
			default:
				result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
