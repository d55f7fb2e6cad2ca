/*
 * Shows one dog entry: the title and asset image named by the extras passed in, a tap on the image
 * that opens GalleryActivity for the same file name, and a button that opens an introduction
 * dialog. onCreate reads the extras first, because ShowImg, the click handlers and the derived
 * text file name all use name. createDialog builds the dialog and reads its text once, up front,
 * and the button click then only fills the dialog's views and shows it.
 */
package Com.yc.IllustrationsPedia.Dog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DetailActivity extends Activity {
	ImageView imgDog;
	TextView txtDog;
	
	String name,dog;
	private AssetManager am = null;
	/**
	 * Content view of introDialog, inflated once in createDialog; the button handler looks up its
	 * text and image views on each click.
	 */
	private View introView;
	private String strIntro;
	private Dialog introDialog;
	String strTxtFileName;
	String strURL;
	@Override  
    protected void onCreate(Bundle savedInstanceState) {    
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_banner_ad);
        Intent intent= this.getIntent();
        Bundle b = intent.getExtras();
        // "name" is an asset file name, used under image/ here and under txt/ with a .txt ending;
        // "Dog" is the title shown in the text view.
        name=b.getString("name");
        dog=b.getString("Dog");
        
        txtDog= (TextView) findViewById(R.id.TextView2);
        imgDog= (ImageView) findViewById(R.id.ImageView2);
        
        ShowText();
        ShowImg();
        //-----點擊圖片開啟相簿
        imgDog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
		        Intent intent=new Intent(DetailActivity.this,GalleryActivity.class);
		        intent.putExtra("name", name);
		        startActivity(intent);
			}
		});
        
		// For example, "husky.jpg" becomes "husky.txt"; replace changes every ".jpg" in the name.
		// This must be set before createDialog, which opens txt/ plus this name.
		strTxtFileName=name.replace(".jpg", ".txt");
		createDialog();
		
		//-----設定圖鑑解說鈕
		Button btnIntro=(Button)findViewById(R.id.Button01);
		btnIntro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TextView TextIntro=(TextView)introView.findViewById(R.id.TextView3);
				// strIntro holds whatever createDialog read; if reading failed it was never
				// assigned.
				TextIntro.setText(strIntro);
				try{
					am = getAssets();					
			        // The same image/ asset that ShowImg loads is decoded again for the dialog's
			        // own image view; a failed open leaves that view as it was, and the dialog is
			        // still shown.
			        InputStream ims =am.open("image/"+name);
					Bitmap bm = BitmapFactory.decodeStream(ims);
					ImageView imgDog=(ImageView)introView.findViewById(R.id.ImageView3);
					imgDog.setImageBitmap(bm);
					ims.close();
				}catch (IOException ex){}
				introDialog.show();
			}
		});
	}
	//----顯示圖片
	void ShowImg(){    	
    	// A missing or unreadable asset is ignored and leaves the image view empty.
    	try{
    		am = getAssets();
    		InputStream ims =am.open("image/"+name);
    		Bitmap bm = BitmapFactory.decodeStream(ims);
    		imgDog.setImageBitmap(bm);
    		ims.close();
    	}catch (IOException ex){}
    }
	//-----顯示文字
	void ShowText(){
		txtDog.setText(dog);
	}
	
	//=====圖鑑解說對話盒
	public void createDialog() {
		introView = getLayoutInflater().inflate(R.layout.introduction, null);
		introDialog = new Dialog(this);
		introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		introDialog.getWindow().setTitleColor(Color.BLACK);
		introDialog.setContentView(introView);
		//-----讀取圖鑑解說內容
		try {
			AssetManager assets = getAssets();
			InputStream ims = assets.open("txt/"+strTxtFileName);  
	        // Intro files are decoded as GBK text.
	        InputStreamReader inputStreamReader = new InputStreamReader(ims,"gbk");
	        BufferedReader reader=new BufferedReader(inputStreamReader); 
	        StringBuffer tmpStrBuf = new StringBuffer(); 
	        String data = "";
	        int iTxtHeadRow=0;
		        //-----去除標頭行
		        while (iTxtHeadRow<2){
			        data = reader.readLine();
			        iTxtHeadRow++;
		        }
		        
		        //-----逐行讀取內容
		        while ((data = reader.readLine()) != null) {
		        	// Lines are joined without separators, so line breaks in the file do not
		        	// appear in the dialog.
		        	tmpStrBuf.append(data);
		        }
		        reader.close();
			strIntro=tmpStrBuf.toString();
	    } catch (IOException e) {;}
	}
	
}
