/*
 * Home screen that shows cover images of the user's chosen newspaper products and lets them be
 * opened or removed. Product data lives in shared AppConfig lists: newsList holds every product
 * with its selected flag, while pendingList holds the covers on display, and syncSelectedProducts
 * keeps the second in step with the first. onCreate and onResume turn the selection into a
 * comma-separated id string with joinProductIds. When that string changes, they post message 1 to
 * the handler and request the index page from the server, whose reply goes to requestCallback.
 * onPostCreate decides whether to run a version update check.
 */
package com.zentezo.newspaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentezo.framework.loader.ResponseHandler;
import com.zentezo.framework.loader.UrlLoader;
import com.zentezo.framework.loader.ViewImageLoader;
import com.zentezo.framework.util.Logger;
import com.zentezo.framework.util.NetworkUtil;
import com.zentezo.newspaper.database.AppConfig;
import com.zentezo.newspaper.database.DataActionManager;
import com.zentezo.newspaper.database.ProviderManager;
import com.zentezo.newspaper.download.HeaderRequest;
import com.zentezo.newspaper.download.VersionUpdateManager;
import com.zentezo.newspaper.model.HttpRequest;
import com.zentezo.newspaper.model.Preferences;
import com.zentezo.newspaper.model.ProductInfo2;

import java.util.Vector;

public class BigTitleActivity extends Activity {

	public static String TAG = "BigTitleActivity";
	/**
	 * 版本更新管理类
	 */
	private VersionUpdateManager updateManager = null;

    ImageView titleImage1 = null;
    ImageView titleImage2 = null;
    ImageView titleImage3 = null;
    ImageView title2DropButton = null;
    ImageView title3DropButton = null;

    TextView bigTitleText1 = null;
    TextView bigTitleText2 = null;
    TextView bigTitleText3 = null;
    
    TextView newsTitleText1 = null;
    TextView newsContentText1 = null;
    
    
    LinearLayout bigTitleLayout = null;

    ViewImageLoader productLoader = null;
    
    /**
     * Id string from joinProductIds at the last refresh; onResume compares a fresh one against it
     * to decide whether to reload.
     */
    String productIdList = "";
    
    /**
     * While true, openProductDetail ignores taps. The back key leaves this mode and saves the
     * selections, and removeProductFromSelection leaves it once at most one cover remains.
     */
    boolean editMode = false;

    ImageButton guildButton = null;
    
    View.OnClickListener clickListener = new BigTitleClickListener(this);
    
    
    View.OnClickListener dropClickListener = new BigTitleEditClickListener(this);
    
    /**
     * Deselects the product in newsList unless its allowDelete is 0 or less, in which case nothing
     * changes at all. A product with no match in newsList is still removed from pendingList.
     * Afterwards the id snapshot is rebuilt and message 1 is posted to the handler.
     */
    void removeProductFromSelection(ProductInfo2 product) {
    	boolean pass = true;
    	if(AppConfig.newsList != null) {
    		for(ProductInfo2 p : (Vector<ProductInfo2>) AppConfig.newsList) {
        		if(p.productId.equalsIgnoreCase(product.productId)) {
        			if(p.allowDelete > 0)
        				p.selected = 0;
        			else
        				pass = false;
        			
        			break;
        		}
        	}
    	}
    	
    	if(pass && AppConfig.pendingList != null) {
    		AppConfig.pendingList.remove(product);
    		if(AppConfig.pendingList.size() <= 1)
    			editMode = false;
    		
    		productIdList = joinProductIds(AppConfig.newsList);
			
     		Message mesg = new Message();
			mesg.what = 1;
			handler.sendMessage(mesg);
    	}
    }
    
    /**
     * Works in two passes. The first drops pending covers whose product is no longer selected in
     * newsList; the second appends copies of selected products that have no cover yet. E.g. with A
     * and B selected, C not, and pending A and C, C is dropped and a copy of B added, leaving A,
     * B. Ids match case-insensitively.
     */
    private void syncSelectedProducts() {
    	if(AppConfig.pendingList == null)
    		return;
    	
    	// remove abnormal items
    	int n = AppConfig.pendingList.size();
    	for(int i = 0; i < n; ++i) {
    		ProductInfo2 pendingProduct = (ProductInfo2) AppConfig.pendingList.elementAt(i);
    		boolean pass = false;
    		if(AppConfig.newsList != null) {
    			for(ProductInfo2 p : (Vector<ProductInfo2>) AppConfig.newsList) {
    				if(pendingProduct.productId.equalsIgnoreCase(p.productId) && p.selected > 0) {
    					pass = true;
    					break;
    				}
    			}
    		}
    		
    		if(!pass) {
    			AppConfig.pendingList.remove(i);
    			// Step back after a removal so the item that slid into slot i is checked too, and
    			// refresh n because the list shrank.
    			--i;
    			n = AppConfig.pendingList.size();
    		}
    	}
    	
    	// add
    	if(AppConfig.newsList != null) {
    		for(ProductInfo2 p : (Vector<ProductInfo2>) AppConfig.newsList) {		
    			boolean pass = false;
    			for(ProductInfo2 pendingProduct : (Vector<ProductInfo2>) AppConfig.pendingList) {
    				if(p.productId.equalsIgnoreCase(pendingProduct.productId)) {
    					pass = true;
    					break;
    				}
    			}
    			
    			if(pass == false && p.selected > 0) {
    				ProductInfo2 rep = new ProductInfo2();
    				// pendingList receives a new ProductInfo2 filled by copyFrom, not the newsList
    				// entry itself.
    				rep.copyFrom(p);
    				AppConfig.pendingList.add(rep);
    			}
    		}
    	}
    }
    
    final void openProductList() {
        Intent intent = new Intent();
        intent.putExtra("ViewClass", "BigTitleList");
        intent.setClass(getApplicationContext(), ProductListActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    public void initViews() {
    	bigTitleLayout = (LinearLayout)findViewById(R.id.bigtitlelayout);
    	
        titleImage1 = (ImageView)findViewById(R.id.titleimage1);
        titleImage2 = (ImageView)findViewById(R.id.titleimage2);
        titleImage3 = (ImageView)findViewById(R.id.titleimage3);
        
        title2DropButton = (ImageView)findViewById(R.id.title2_dropbtn);
        title3DropButton = (ImageView)findViewById(R.id.title3_dropbtn);
        
        bigTitleText1 = (TextView)findViewById(R.id.bigtitle_title1);
        bigTitleText2 = (TextView)findViewById(R.id.bigtitle_title2);
        bigTitleText3 = (TextView)findViewById(R.id.bigtitle_title3);
        
        newsTitleText1 = (TextView)findViewById(R.id.bigtitle_newstitle1);
        newsContentText1 = (TextView)findViewById(R.id.bigtitle_newscontent1);
        
        bigTitleText2.setVisibility(View.GONE);
        bigTitleText3.setVisibility(View.GONE);
        
        titleImage1.setOnClickListener(clickListener);
        titleImage2.setOnClickListener(clickListener);
        titleImage3.setOnClickListener(clickListener);
        titleImage1.setOnTouchListener(touchListener);
        titleImage1.setClickable(true);
        titleImage1.setFocusable(true);
        titleImage2.setOnTouchListener(touchListener);
        titleImage2.setClickable(true);
        titleImage2.setFocusable(true);
        titleImage3.setOnTouchListener(touchListener);
        titleImage3.setClickable(true);
        titleImage3.setFocusable(true);
        
        bigTitleLayout.setOnTouchListener(touchListener);
        bigTitleLayout.setClickable(true);
        bigTitleLayout.setFocusable(true);
        
        // Long press and the drop buttons are wired only for slots 2 and 3, so the first cover has
        // no remove control here.
        titleImage2.setOnLongClickListener(longClickListener);
        titleImage3.setOnLongClickListener(longClickListener);
        
        title2DropButton.setOnClickListener(dropClickListener);
        title3DropButton.setOnClickListener(dropClickListener);
        
        guildButton = (ImageButton)findViewById(R.id.guildButton);
        try{
        	// firstFlag is non-null only when the launching intent carried isfirst. It also
        	// suppresses the new-version prompt in onPostCreate.
        	firstFlag = this.getIntent().getStringExtra("isfirst");
	        if(firstFlag != null) {
	        	guildButton.setVisibility(View.VISIBLE);
	        	guildButton.setOnTouchListener(this.touchListener);
	        }
        } catch(Exception e) {
        	e.printStackTrace();
        }
    }
    
    View.OnTouchListener touchListener = new BigTitleTouchListener(this);
    String firstFlag = null;

    /**
     * Ignored in edit mode. productId and catalogId are sent as strings, and the type string picks
     * the target screen. A non-numeric type fails in parseInt, is caught, and opens nothing.
     */
    public void openProductDetail(ProductInfo2 productinfo2) {
    	
    	if(editMode) {
    		return;
    	}
    	
    	if (productinfo2 == null) {
            return;
        }

    	Intent intent = new Intent();

        intent.putExtra("productId", productinfo2.productId+"");
		intent.putExtra("catalogId", productinfo2.catalogId+"");

        try{
            int catalogType = Integer.parseInt(productinfo2.type);
            Logger.d(TAG, "type="+catalogType);
            switch (catalogType) {
                case 1:
                    intent.setClass(this, DailyPaperActivity.class);
                    break;
                case 2:
                    intent.setClass(this, DailyWindowActivity.class);
                    break;
                case 3:
                    intent.setClass(this, DoorPageActivity.class);
                    break;
                case 4:
                    intent.setClass(this, DailyWindowHistoryActivity.class);
                    break;
            }
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        } catch(Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Moves every product whose type is "2" to the front in place. Each move shifts earlier items
     * right but leaves later ones where they were, so the scan still meets each item once. E.g.
     * types [1, 2a, 2b] become [2b, 2a, 1], reversing the order of the moved items.
     */
    public void sortProductList(Vector vector) {
        ProductInfo2 product;
        if (vector != null) {
        	for(int i=0; i< vector.size(); i++) {
        		product = (ProductInfo2)vector.elementAt(i);
        		Logger.d(TAG, i + "=" + product.sortIndex + "," + product.title + "," + product.subtitle +","+product.sortIndex +","+ product.type);
        		if("2".equals(product.type)) {
        			vector.remove(product);
        			vector.add(0, product);
        		}
        	}
        }
    }


	public void loadSelectedProducts() {
    	// Replaces the displayed covers with those stored by ProviderManager, then posts message
    	// 1.
    	AppConfig.pendingList = ProviderManager.getInstance(this).getProductCovers();
    	 Message mesg = new Message();
 		 mesg.what = 1;
 		 handler.sendMessage(mesg);
	}
    
    /**
     * Sends the selected ids as one comma-separated string to getMnProductIndexPage, and a null
     * vector sends an empty string. requestCallback handles the reply; failures while building or
     * queuing the request are only printed.
     */
    public void submitDisplayList(Vector vector) {

        try{
            String param = "";
            if (vector != null) {
                param = this.joinProductIds(vector);
            }
            HttpRequest req = DataActionManager.getInstance(this).getMnProductIndexPage(param);

            UrlLoader.getInstance(this).loadUrlWithEntity("http://203.0.113.10/TTNews/service", req.entity,
                    new HeaderRequest(this, req.headers), requestCallback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 or 0 from the PREF_APP_MODE preference: Mode_All or empty gives 1, Mode_Txt gives
     * 0, and any other value follows NetworkUtil.isHighSpeedNetwork. A null preference throws on
     * equals and, like any exception here, falls back to 1.
     */
    public int getDisplayMode() {
    	int displayMode = 0;
    	try{
    		String str = AppConfig.getPreference(this, "PREF_APP_MODE");
    		
    		if(str.equals("Mode_All") || str.equals(""))
    			displayMode = 1;
    		else if(str.equals("Mode_Txt")) 
    			displayMode = 0;
    		else {
    			if(NetworkUtil.isHighSpeedNetwork(this))
    				displayMode  = 1;
    			else
    				displayMode = 0;
    		}
    	} catch(Exception e) {
    		displayMode = 1;
    		e.printStackTrace();
    	} 
    	return displayMode;
    }
    
    /**
     * Builds the id string from products that are both selected and enabled, placing those with
     * allowDelete 0 or less in front. E.g. A (removable), B (fixed), C (removable) build A, then
     * B,A, then B,A,C, and cutting the trailing comma gives B,A,C. No match yields an empty
     * string, as does any exception such as a null list.
     */
    public String joinProductIds(Vector list) {
    	String params = "";
		try {
			
			int size = list.size();
	        for(int i=0; i<size; i++) {
	        	ProductInfo2 p = (ProductInfo2)list.elementAt(i);
	        	Logger.d("getIndexPageList", "" + i + p.selected + "," + p.enabled + "," + p.allowDelete);
	        	if(p.selected > 0 && p.enabled > 0) {
	        		// non-removable products go to the front
	        		if(p.allowDelete <= 0)
	        			params = "" + p.productId + "," + params;
	        		else
	        			params += "" + p.productId + ",";
	        	}
	        }
	        if(params.length() > 1) {
	        	params = params.substring(0, params.length()-1);
	        }
	        Logger.d("getIndexPageList", "=" + params);
	        
		} catch(Exception e) {
			e.printStackTrace();
			params = "";
		}
        
        return params;
    }

    ResponseHandler requestCallback = new BigTitleParseCallback(this);

    /**
     * -1 equals neither value getDisplayMode returns, so until it is assigned, the mode test in
     * onResume always triggers a refresh.
     */
    int lastAppMode = -1;

    Handler handler = new BigTitleHandler(this);
    
    GestureDetector gestureDetector = new GestureDetector(new BigTitleFlingListener(this));


	public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("头条新闻客户端");
        builder.setMessage("确认退出头条新闻客户端?");
        builder.setPositiveButton("退出", exitDialogListener);
        builder.setNegativeButton("取消", exitDialogListener);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    DialogInterface.OnClickListener exitDialogListener = new BigTitleExitDialogListener(this);
    
    View.OnLongClickListener longClickListener = new BigTitleLongClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.acti_bigtitle);

        initViews();
        productLoader = new ViewImageLoader(this);
        
        
        // Shared state is loaded from ProviderManager only while AppConfig.currentPaper is still
        // null, so a later creation reuses the lists already in memory.
        if(AppConfig.currentPaper == null) {
        	AppConfig.currentPaper = ProviderManager.getInstance(this).getLoginInfo();
        	AppConfig.newsList = ProviderManager.getInstance(this).getProducts();
        }
        // Initial snapshot for the change test in onResume.
        this.productIdList = this.joinProductIds(AppConfig.newsList);
        
        Logger.d(TAG, "net info,need mBigtitleProductinfo");
        loadSelectedProducts();
        submitDisplayList(AppConfig.newsList);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Back first leaves edit mode and saves the selection tags through updateProductTags;
        	// only outside edit mode does it ask to exit. Either way the key is consumed.
        	if(editMode) {
        		editMode = false;
            	title2DropButton.setVisibility(View.GONE);
            	title3DropButton.setVisibility(View.GONE);
            	
            	// save selected news 
            	ProviderManager.getInstance(this).updateProductTags(AppConfig.newsList);
        		return true;
        	} else
        		showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		String isfrmRegistAct = getIntent().getStringExtra("fromSplash");
		if (AppConfig.currentPaper != null
				&& AppConfig.currentPaper.versionInfo != null) {
			// check version
			boolean checkVersion = false;
			// The prompt logic runs only when the login info carries version data whose updateType
			// is not 1 and the activity was started with the fromSplash extra.
			if (AppConfig.currentPaper.versionInfo.updateType != 1
					&& isfrmRegistAct != null) {
				String version = AppConfig.getPreference(BigTitleActivity.this, "NewVersion");
				// For the same version as last recorded, a counter in UpdatePromptCount prompts on
				// every fifth launch. E.g. stored 3 gives n 4, no prompt, and stores 4; the next
				// launch gives n 5, prompts and stores 0. An unparseable count restarts at 0, so n
				// becomes 1.
				if (version != null
						&& version
								.equalsIgnoreCase(AppConfig.currentPaper.versionInfo.version)) {

					String str = AppConfig.getPreference(BigTitleActivity.this,
							"UpdatePromptCount");
					int n = 0;
					try {
						n = Integer.parseInt(str);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						n = 0;
					}
					n++;
					// prompt on every fifth start with the same version
					if (n % 5 == 0) {
						checkVersion = true;
					}
					str = "" + n % 5;
					AppConfig.putPreference(BigTitleActivity.this,
							"UpdatePromptCount", str);
				} else {
					
					// For a newly seen version on a first run (firstFlag set), nothing is shown or
					// stored, so the prompt can still come on a later launch. Otherwise it prompts
					// now, records the version and resets the counter.
					if(firstFlag != null)
						checkVersion = false;
					else{
						checkVersion = true;
						AppConfig.putPreference(BigTitleActivity.this,
								"NewVersion", AppConfig.currentPaper.versionInfo.version);
						AppConfig.putPreference(BigTitleActivity.this,
								"UpdatePromptCount", "0");
					}
				}

				// The check also needs a network; updateManager is created once and reused on
				// later checks.
				if (checkVersion && NetworkUtil.isNetworkAvailable(BigTitleActivity.this)) {
					if (updateManager == null) {
						updateManager = new VersionUpdateManager(
								BigTitleActivity.this);
					}
					updateManager.checkUpdate(BigTitleActivity.this,
							AppConfig.currentPaper.versionInfo);
				}

			}
		}
	}
	
	@Override
	protected void onResume() {
		if(bigTitleLayout != null) {
        	// The background follows night mode each time the screen comes back.
        	if(Preferences.isNightMode(this))
        		bigTitleLayout.setBackgroundColor(0xff2b2c30);
        	else
        		bigTitleLayout.setBackgroundColor(0xffffffff);
        }
		
		String params = this.joinProductIds(AppConfig.newsList);
		// Reload when the selected ids or the display mode differ from the stored values: resync
		// covers, post message 1, store the new snapshot and request the index page again.
		if (!params.equalsIgnoreCase(this.productIdList) || lastAppMode != this.getDisplayMode()) {
			syncSelectedProducts();
    		Message mesg = new Message();
			mesg.what = 1;
			handler.sendMessage(mesg);
			
			productIdList = params;
			
	        submitDisplayList(AppConfig.newsList);
		}
		
		super.onResume();
	}

}
