/*
 * Runs once when the application process starts and sets up the services the screens share. It
 * initialises NoHttp, creates and registers a WeChat API handle kept in a static field, and
 * configures the global ImageLoader singleton that the list adapters call for thumbnails. Because
 * this runs before any activity is created, those later calls find the loader already initialised.
 */
package dong.com16p.Base;

import android.app.Application;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yolanda.nohttp.NoHttp;

import java.io.File;

public class MyApplication extends Application {

	/**
	 * Static so any class can reach the same handle; it stays null until onCreate has run.
	 */
	public static IWXAPI nWxApi;
	
	@Override
	public void onCreate() {
		super.onCreate();
		NoHttp.init(this);

		Log.v("注册微信1", "123");
		
		// The handle is created and then registered under the same app id string, so the two
		// arguments have to match.
		nWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		nWxApi.registerApp("YOUR_WECHAT_APP_ID");
		
		Log.v("注册微信2", "123" + nWxApi);

		// Image files are cached in an imageCache folder under the app's private files directory.
		File cacheDir = StorageUtils.getOwnCacheDirectory(this,  getFilesDir().getAbsolutePath()+"/imageCache");
		// Images are decoded to at most 200x200 px in memory, with a 2 MB memory cache and a disk
		// cache of 300 MB or 100 files. Three download threads run below normal priority, and LIFO
		// order loads the most recently requested images, such as the rows on screen, first. The
		// connect timeout is 5 s and the read timeout 30 s.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this) 
	         	.memoryCacheExtraOptions(200, 200) 
	             .threadPoolSize(3)  
	             .threadPriority(Thread.NORM_PRIORITY - 2)  
               	 .denyCacheImageMultipleSizesInMemory()
                 .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))      
                 .memoryCacheSize(2 * 1024 * 1024)
                 .diskCache(new UnlimitedDiskCache(cacheDir))
                 .diskCacheSize(300 * 1024 * 1024)  
                 .diskCacheFileCount(100)  
                 .tasksProcessingOrder(QueueProcessingType.LIFO)   
                 .defaultDisplayImageOptions(DisplayImageOptions.createSimple())   
                 .imageDownloader(new BaseImageDownloader(this, 
                  5 * 1000, 
                 30 * 1000))             
                
                 .writeDebugLogs() 
                 .build();  
		// ImageLoader must be initialised before any displayImage call, which is why this runs at
		// application start.
		ImageLoader.getInstance().init(config);  
	}
	
	
}
