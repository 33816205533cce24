// Stand-in for the outside helper library's FinalBitmap (no registry serves it): hands image display on to universal-image-loader.
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * Each FinalBitmap has its own image loader, set up on the first display so that a disk cache
 * path given before it is used.
 */
public class FinalBitmap {
	private Context context;
	private String diskCachePath;
	private ImageLoader loader;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext();
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	/** Directory of the disk cache; without it the loader's default cache directory is used. */
	public void configDiskCachePath(String path) {
		diskCachePath = path;
	}

	/** Loads url (from memory, disk or network) into imageView. */
	public void display(ImageView imageView, String url) {
		if (loader == null) {
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
			if (diskCachePath != null) {
				builder.diskCache(new UnlimitedDiskCache(new File(diskCachePath)));
			}
			loader = new ImageLoader() {
			};
			loader.init(builder.build());
		}
		loader.displayImage(url, imageView);
	}
}
