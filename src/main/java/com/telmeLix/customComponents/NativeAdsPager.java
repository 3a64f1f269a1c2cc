/*
 * Shows native ads in a looping, auto-scrolling pager. setup configures the image loader, layout
 * manager, paging values and an adapter that at first holds one logo or progress item.
 * refreshNativeAds then swaps in the ads, rebuilds the adapter's item types and starts loading the
 * first image. When that image arrives, its size fitted to the pager becomes the default image
 * size, and animatePager posts a Runnable that advances one item every CHANGE_ITEM_TIME
 * milliseconds, optionally preloading ahead. stop cancels the loop, drops this pager's cached
 * images and empties the ad list; resume rebuilds the logo-only adapter when that list is empty
 * and returns to position 0.
 */
package com.telmeLix.customComponents;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.formats.NativeAd;
import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.telmeLix.R;

import java.io.File;
import java.util.ArrayList;

public class NativeAdsPager extends LoopRecyclerViewPager
{

	/**
	 * Chooses which Universal Image Loader cache the image options write to, and which cache
	 * preloadItem and clearUILCache look in.
	 */
	private UILCache uilCache;

	public boolean cutText = false;

	private NativeAdsLinkType nativeAdsLinkType;
	/** native ad title button text color */
	private int nativeAdTitleButtonColor;
	/** native ad label text color */
	private int nativeAdLabelTextColor;
	/** native ad title text color */
	private int nativeAdTitleColor;

	/**
	 * One image URI per ad index, sized in loadNativeAdImages and read by tryToLoadFirstNativeAd,
	 * preloadItem, setData and clearUILCache; null or empty entries are skipped by preloadItem and
	 * clearUILCache.
	 */
	private String[] nativeAdsLinkTypesArray;

	/**
	 * Delay between automatic item changes passed to postDelayed; setup stores seconds times 1000,
	 * so 4 becomes 4000.
	 */
	private int CHANGE_ITEM_TIME;

	/**
	 * Set by stop and fullScreenADdisplayedForActionID; while true, refreshNativeAds ignores new
	 * ads.
	 */
	private boolean isStopped;
	/**
	 * Lets only the first successfully loaded image set reqImageWidth/Height and start
	 * animatePager; stop resets it so the next refresh can do so again.
	 */
	private boolean nativeAdFirstPictureLoaded = false;
	/**
	 * Set by the touch listener; while true, animatePager will not create a new scrolling
	 * callback. stop clears it.
	 */
	private boolean userSwipedItem = false;

	/**
	 * Built in setup and shared by every load and display call in this pager.
	 */
	private DisplayImageOptions options;

	/**
	 * Size of the first loaded image fitted into the pager, used by setData when an item's own
	 * size is not yet known.
	 */
	private int reqImageWidth;
	private int reqImageHeight;
	/**
	 * Per-ad fitted sizes filled by preloadItem and indexed by ad index; refreshNativeAds
	 * allocates them zeroed, and zero means unknown.
	 */
	private int reqImageWidths[];
	private int reqImageHeights[];

	public static enum UILCache
	{
		DISABLE, // UIL - none enabled
		MEMORY, // UIL - memory only activated
		INTERNAL_STORAGE; // UIL - internal storage activated
	}

	/**
	 * Called by both constructors so fields have values before setup; setup overwrites most of
	 * them.
	 */
	private void setDefaults()
	{
		uilCache = UILCache.INTERNAL_STORAGE;
		nativeAdsLinkType = NativeAdsLinkType.HORIZONTAL;
		CHANGE_ITEM_TIME = 4;
		nativeAdFirstPictureLoaded = false;
		userSwipedItem = false;
		nativeItemLayoutResourceID = R.layout.native_ad_item;
		fadeInFirstItem = true;
		preloadEnabled = true;
		registerViewForInteractionResourceID = R.id.viewForRegistration;
		cutText = false;
		nativeAdLabelTextColor = Color.WHITE;

	}

	/**
	 * Does nothing without an adapter or with zero items. With one or two items, for example a
	 * logo and one ad, it jumps instead of animating, matching the near-zero trigger offset and
	 * fling factor used for two or fewer ads.
	 */
	@Override
	public void smoothScrollToPosition(int position)
	{
		if (getAdapter() != null && getAdapter().getItemCount() > 0)
		{
			if (getAdapter().getItemCount() > 2)
			{
				super.smoothScrollToPosition(position);
			}
			else
			{
				super.scrollToPosition(position);
			}
		}
	}

	public void setCutText(boolean cutText)
	{
		this.cutText = cutText;
	}

	/**
	 * Decides whether the logo item shows a progress bar or the logo image before any ads have
	 * arrived.
	 */
	public static enum LoadingType
	{
		PROGRESS_BAR, LOGO;
	}

	/**
	 * loading item type
	 */
	private LoadingType loadingType;

	/**
	 * Layout and view ids for the ad item, the logo item and the view looked up for ad
	 * registration.
	 */
	private int nativeItemLayoutResourceID;
	private int logoItemLayoutResourceID;
	private int registerViewForInteractionResourceID;

	// ********************************************************************************************
	// logo - loading item drawable resource id
	// ********************************************************************************************
	private int logoResourceID;

	/**
	 * if true, logo item is included in the animated scrolling together with native ads items
	 * 
	 * if false, logo item will not be included in scrolling, only exception is that this item will be shown while native ads are refreshed first
	 * time
	 */
	private boolean includeLogoItemWhileAnimateScrolling = false;

	/**
	 * Lets fadeInItem run its alpha animation once per refresh; refreshNativeAds resets it.
	 */
	private boolean firstItemAlreadyAnimated = false;
	/**
	 * Fade-in length in milliseconds, set to 300 by setup.
	 */
	private int FADE_IN_DURATION;
	/** indicates if preload in recycler view - set by setup */
	private boolean preloadEnabled = true;

	private boolean fadeInFirstItem = true;

	/**
	 * Created by animatePager on the calling thread; the touch listener nulls it so a pending
	 * scroll step stops reposting itself.
	 */
	private Handler animateLoopHandler;

	/**
	 * Same list object the adapter reads. With includeLogoItemWhileAnimateScrolling it is a
	 * pager-owned copy; otherwise it is the caller's list, so stop's clear() empties the caller's
	 * list too.
	 */
	private ArrayList<NativeAd> nativeAds;

	/** The caller's paging values from setup, used by refreshNativeAds once the ads are known. */
	private float triggerOffset, flingFactor;

	/**
	 * Created in setup, attached in refreshNativeAds and removed in stop.
	 */
	private View.OnTouchListener onTouchListener;

	/**
	 * Both constructors call setDefaults after the superclass is built, and setup must still run
	 * before ads can be shown.
	 */
	public NativeAdsPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setDefaults();
	}

	public NativeAdsPager(Context context)
	{
		super(context);
		setDefaults();
	}

	/**
	 * False until ads arrive. Meanwhile the item touch listener swallows touches and the adapter
	 * shows only the logo item; resume sets it back to false when the ad list is empty.
	 */
	private boolean nativeAdsRefreshed = false;

	/**
	 * Must run before refreshNativeAds, which relies on the adapter, options and touch listener
	 * made here. A zero layout or registration id falls back to the built-in resource.
	 */
	public void setup(UILCache uilCache, NativeAdsLinkType nativeAdsLinkType, int nativeItemLayoutResourceID, ScrollDirection scrollDirection,
			int registerViewForInteractionResourceID, LoadingType loadingType, int logoResourceID, boolean includeLogoItemWhileAnimateScrolling,
			boolean preloadEnabled, boolean fadeInFirstItem, int CHANGE_ITEM_TIME_SECONDS, float triggerOffset, float flingFactor,
			boolean enableSinglePageFling, int nativeAdTitleColor, int nativeAdTitleButtonColor, int nativeAdLabelTextColor)
	{

		// ImageLoader is a process-wide singleton, so only the first setup configures it; later
		// uilCache values only change the display options and which cache is cleared.
		if (!ImageLoader.getInstance().isInited())
		{
			// init UIL
			ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getContext());
			config.threadPriority(Thread.NORM_PRIORITY);
			config.denyCacheImageMultipleSizesInMemory();
			if (uilCache == UILCache.INTERNAL_STORAGE)
			{
				File cacheDir = StorageUtils.getCacheDirectory(getContext(), false);
				File reserveCacheDir = StorageUtils.getCacheDirectory(getContext());
				config.diskCache(new UnlimitedDiskCache(cacheDir, reserveCacheDir, DefaultConfigurationFactory.createFileNameGenerator()));
			}
			config.writeDebugLogs();

			ImageLoader.getInstance().init(config.build());
		}

		// init variables
		this.uilCache = uilCache;
		this.nativeAdsLinkType = nativeAdsLinkType;

		this.nativeItemLayoutResourceID = nativeItemLayoutResourceID != 0 ? nativeItemLayoutResourceID : R.layout.native_ad_item;

		// get needed parameters like weight and other

		View view = LayoutInflater.from(getContext()).inflate(this.nativeItemLayoutResourceID, null);
		// A throwaway inflation of the item layout reads the image holder's weight.
		// imageWeightScale becomes weight / weightSum, for example 1 of 2 gives 0.5, the share of
		// pager height for the image; without both views or with weightSum 0 the earlier value
		// stays.
		RelativeLayout rlNativeAdImgHolder = ((RelativeLayout) view.findViewById(R.id.rlNativeAdImgHolder));

		LinearLayout llNativeItemRoot = ((LinearLayout) view.findViewById(R.id.llNativeItemRoot));

		if (llNativeItemRoot != null && rlNativeAdImgHolder != null)
		{
			float llNativeItemRootWeightSum = llNativeItemRoot.getWeightSum();
			if (llNativeItemRootWeightSum != 0)
			{
				imageWeightScale = ((LinearLayout.LayoutParams) (rlNativeAdImgHolder.getLayoutParams())).weight / llNativeItemRootWeightSum;
			}
		}

		this.loadingType = loadingType;

		this.logoResourceID = logoResourceID;

		this.includeLogoItemWhileAnimateScrolling = includeLogoItemWhileAnimateScrolling;

		this.logoItemLayoutResourceID = R.layout.native_logo_item;

		this.registerViewForInteractionResourceID = registerViewForInteractionResourceID != 0 ? registerViewForInteractionResourceID
				: R.id.viewForRegistration;

		this.fadeInFirstItem = fadeInFirstItem;
		// Converted to milliseconds, e.g. 4 gives 4000. The preload check next needs at least 2000
		// ms, so 1 second disables preloading.
		this.CHANGE_ITEM_TIME = CHANGE_ITEM_TIME_SECONDS * 1000;

		this.FADE_IN_DURATION = 300;

		// if change item time is very small, then disable preload
		this.preloadEnabled = CHANGE_ITEM_TIME >= 2000 && preloadEnabled;

		this.nativeAdTitleButtonColor = nativeAdTitleButtonColor;
		this.nativeAdTitleColor = nativeAdTitleColor;
		this.nativeAdLabelTextColor = nativeAdLabelTextColor;

		// Any direction other than VERTICAL, including null, gives a horizontal list.
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), scrollDirection == ScrollDirection.VERTICAL ? LinearLayoutManager.VERTICAL
				: LinearLayoutManager.HORIZONTAL, false);

		// if do not scroll every item 2x, triggerOffset must be 0 .. this is when there is max 2 items
		setTriggerOffset(nativeAds != null && nativeAds.size() > 2 ? triggerOffset : 0.00000001f);

		// if do not scroll every item 2x, flingFactor must be 0
		setFlingFactor(nativeAds != null && nativeAds.size() > 2 ? flingFactor : 0.00000001f);
		// The raw values are kept because, before any ads, nativeAds is null and the pager gets
		// near-zero paging values; refreshNativeAds reapplies these once there are more than two
		// ads.
		this.triggerOffset = triggerOffset;
		this.flingFactor = flingFactor;
		setLayoutManager(layoutManager);
		setSinglePageFling(enableSinglePageFling);

		setHasFixedSize(true);
		setVisibility(View.VISIBLE);

		// stop the automatic scrolling once the user touches the pager
		onTouchListener = new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning false leaves the touch to the pager. Removing the pending callback and
				// nulling the handler stops the loop for good, and the flag keeps animatePager
				// from restarting it until stop.
				userSwipedItem = true;
				if (animateLoopHandler != null)
				{
					animateLoopHandler.removeCallbacks(animateCallback);
				}
				animateLoopHandler = null;

				return false;
			}
		};

		// RGB_565 uses two bytes per pixel instead of four. Preloading uses IN_SAMPLE_INT,
		// otherwise EXACTLY. Disk caching is on only for INTERNAL_STORAGE, memory caching only for
		// MEMORY, and DISABLE caches neither.
		options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(this.preloadEnabled ? ImageScaleType.IN_SAMPLE_INT : ImageScaleType.EXACTLY)
				.cacheOnDisk(uilCache == UILCache.INTERNAL_STORAGE).cacheInMemory(uilCache == UILCache.MEMORY).build();

		// init adapter and set it to this object ...

		adapter = new NativeAdsAdapter((Activity) getContext(), nativeAds);
		// Before any refresh nativeAds is null, so this adapter has a single LOGO item.
		setAdapter(adapter);

		// While no ads have arrived, intercepting every touch keeps the logo or progress item from
		// being scrolled; afterwards touches pass through to the items.
		addOnItemTouchListener(new OnItemTouchListener()
		{

			@Override
			public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event)
			{
				return !nativeAdsRefreshed;
			}

			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
			{
			}

			@Override
			public void onTouchEvent(RecyclerView recyclerView, MotionEvent event)
			{
			}
		});

		// resume acts only after this is set.
		initialized = true;

	}

	private boolean initialized = false;

	/**
	 * Reuses the current layout and registration ids (from setDefaults or an earlier setup), with
	 * disk caching, 4 seconds per item, 0.1 trigger offset and fling factor, and white text.
	 */
	public void setup(NativeAdsLinkType nativeAdsLinkType, ScrollDirection scrollDirection, LoadingType loadingType, int logoResourceID,
			boolean includeLogoItemWhileAnimateScrolling)
	{
		setup(UILCache.INTERNAL_STORAGE, nativeAdsLinkType, nativeItemLayoutResourceID, scrollDirection, registerViewForInteractionResourceID,
				loadingType, logoResourceID, includeLogoItemWhileAnimateScrolling, true, true, 4, 0.1f, 0.1f, false, Color.WHITE, Color.WHITE,
				Color.WHITE);
	}

	/**
	 * Same defaults, fixed to horizontal links and scrolling, with caller-chosen colors.
	 */
	public void setup(int registerViewForInteractionResourceID, LoadingType loadingType, int logoResourceID,
			boolean includeLogoItemWhileAnimateScrolling, int nativeAdTitleColor, int nativeAdTitleButtonColor, int nativeAdLabelTextColor)
	{
		setup(UILCache.INTERNAL_STORAGE, NativeAdsLinkType.HORIZONTAL, nativeItemLayoutResourceID, ScrollDirection.HORIZONTAL,
				registerViewForInteractionResourceID, loadingType, logoResourceID, includeLogoItemWhileAnimateScrolling, true, true, 4, 0.1f, 0.1f,
				false, nativeAdTitleColor, nativeAdTitleButtonColor, nativeAdLabelTextColor);
	}

	NativeAdsAdapter adapter;

	/**
	 * @param activity
	 * @param nativeAds
	 * 
	 *            called after first results arrive
	 * 
	 */
	public void refreshNativeAds(Activity activity, ArrayList<NativeAd> nativeAds)
	{
		// A stopped pager, or a null or empty list, leaves all state unchanged.
		if (isStopped)
		{

			return;
		}

		if (nativeAds == null || nativeAds.size() <= 0)
		{
			return;
		}

		// From here touches reach the items and the adapter adds a logo item only when it is
		// included in scrolling.
		nativeAdsRefreshed = true;

		// With the logo included the pager keeps its own list and copies the ads into it;
		// otherwise it aliases the caller's list.
		if (this.includeLogoItemWhileAnimateScrolling)
		{
			if (this.nativeAds == null)
			{
				this.nativeAds = new ArrayList<NativeAd>();
			}
			this.nativeAds.clear();
			this.nativeAds.addAll(nativeAds);
		}
		else
		{
			this.nativeAds = nativeAds;
		}

		// set nativeAds also for adapter and refresh it ...
		adapter.nativeAds = this.nativeAds;
		// Same rule as in setup: the stored paging values apply only with more than two ads.
		setTriggerOffset(this.nativeAds.size() > 2 ? triggerOffset : 0.00000001f);
		setFlingFactor(this.nativeAds.size() > 2 ? flingFactor : 0.00000001f);
		// getItemCount reads types, so types must be rebuilt before the notify. Three ads with the
		// logo included give [LOGO, NATIVE, NATIVE, NATIVE].
		adapter.getItemsType();
		adapter.notifyDataSetChanged();

		// Zeroed arrays mean no per-ad size yet, so setData falls back to the first image's size.
		reqImageWidths = new int[nativeAds.size()];
		reqImageHeights = new int[nativeAds.size()];

		loadNativeAdImages(activity);
		firstItemAlreadyAnimated = false;

		isStopped = false;

		// Attached only now, so touches before ads arrive cannot stop a loop that has not started.
		setOnTouchListener(onTouchListener);
	}

	/**
	 * Allocates one link slot per ad and creates an adapter only when none is set; then loads the
	 * image of ad 0, whose arrival starts the pager.
	 */
	private void loadNativeAdImages(final Activity activity)
	{

		if (nativeAds != null && nativeAds.size() > 0)
		{

			// One link per ad; the logo item has none.
			nativeAdsLinkTypesArray = new String[nativeAds.size()];

			if (getAdapter() == null)
			{

				if (nativeAds != null && nativeAds.size() > 0)
				{
					adapter = new NativeAdsAdapter(activity, nativeAds);
					setAdapter(adapter);
				}
			}

			// try to load first native ad
			tryToLoadFirstNativeAd(0);
		}
	}

	/**
	 * On the first non-null image, fits it into the pager width and the image share of its height.
	 * A 1000×800 pager with imageWeightScale 0.5 allows 1000×400; a 500×500 image gives scales 2
	 * and 0.8, the smaller wins, so 400×400.
	 */
	private void tryToLoadFirstNativeAd(final int clickedItem)
	{
		String link = nativeAdsLinkTypesArray[clickedItem];

		ImageLoader.getInstance().loadImage(link, options, new ImageLoadingListener()
		{

			@Override
			public void onLoadingStarted(String imageUri, View view)
			{
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason)
			{
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage)
			{
				if (!nativeAdFirstPictureLoaded && loadedImage != null)
				{

					aspect = (float) loadedImage.getWidth() / loadedImage.getHeight();

					float imageViewWidth = getWidth();

					float aspectWidth = imageViewWidth / loadedImage.getWidth();
					float aspectHeight = (getHeight() * imageWeightScale) / loadedImage.getHeight();
					float minAspect = Math.min(aspectWidth, aspectHeight);
					reqImageWidth = (int) (loadedImage.getWidth() * minAspect);
					reqImageHeight = (int) (loadedImage.getHeight() * minAspect);

					// Set before animatePager so a later completion cannot restart the pager.
					nativeAdFirstPictureLoaded = true;
					if (getAdapter() != null && getAdapter().getItemCount() > 0)
					{
						animatePager(clickedItem);
					}
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view)
			{
			}
		});
	}

	/**
	 * Width over height of the most recent image loaded by tryToLoadFirstNativeAd or preloadItem.
	 */
	public float aspect;

	/**
	 * Share of pager height available to the ad image; setup may replace this default from the
	 * item layout's weights.
	 */
	public float imageWeightScale = 0.565f;

	/**
	 * Out-of-range indexes are ignored. An image is fetched only when its link is non-empty and
	 * missing from the cache uilCache selects, so with DISABLE nothing is preloaded. Any exception
	 * while checking or starting the load is caught, leaving the image to load when its item is
	 * bound.
	 */
	private void preloadItem(int indexOfItemToPreload)
	{
		if (nativeAdsLinkTypesArray == null || indexOfItemToPreload >= nativeAdsLinkTypesArray.length || indexOfItemToPreload < 0)
		{
			return;
		}

		try
		{
			final int finalIndexOfItemToPreload = indexOfItemToPreload;
			if (nativeAdsLinkTypesArray != null && nativeAdsLinkTypesArray[finalIndexOfItemToPreload] != null
					&& !nativeAdsLinkTypesArray[finalIndexOfItemToPreload].equalsIgnoreCase("")
					&& (( // or if there is no image for the link it needs to be preloaded for first time
					(uilCache == UILCache.MEMORY && MemoryCacheUtils.findCachedBitmapsForImageUri(nativeAdsLinkTypesArray[finalIndexOfItemToPreload],
							ImageLoader.getInstance().getMemoryCache()) == null) || (uilCache == UILCache.INTERNAL_STORAGE && (DiskCacheUtils
							.findInCache(nativeAdsLinkTypesArray[finalIndexOfItemToPreload], ImageLoader.getInstance().getDiskCache()) == null)))))
			{

				ImageLoader.getInstance().loadImage(nativeAdsLinkTypesArray[finalIndexOfItemToPreload], options, new ImageLoadingListener()
				{

					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage)
					{

						// Fits the image with the same rule as the first ad and stores the size
						// under this ad's index for setData.
						aspect = (float) loadedImage.getWidth() / loadedImage.getHeight();

						float imageViewWidth = getWidth();

						float aspectWidth = imageViewWidth / loadedImage.getWidth();
						float aspectHeight = (getHeight() * imageWeightScale) / loadedImage.getHeight();
						float minAspect = Math.min(aspectWidth, aspectHeight);
						reqImageWidths[finalIndexOfItemToPreload] = (int) (loadedImage.getWidth() * minAspect);
						reqImageHeights[finalIndexOfItemToPreload] = (int) (loadedImage.getHeight() * minAspect);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view)
					{
					}
				});
			}

		}
		catch (Exception e)
		{
		}

	}

	/**
	 * Keeps one type entry per adapter position in types, which getItemsType rebuilds and which
	 * getItemCount and getItemViewType read.
	 */
	class NativeAdsAdapter extends RecyclerView.Adapter<NativeAdsAdapter.UniversalHolder>
	{

		/**
		 * Values match ItemType ordinals, which onCreateViewHolder compares against.
		 */
		public static final int LOGO = 0;
		public static final int NATIVE = 1;
		public ArrayList<Integer> types;

		class LogoUniversalHolder extends UniversalHolder
		{

			ImageView imgLogo;
			ProgressBar pbLoading;

			public LogoUniversalHolder(View view)
			{
				super(view);
				imgLogo = (ImageView) view.findViewById(R.id.imgLogo);
				pbLoading = (ProgressBar) view.findViewById(R.id.pgLoading);
			}

			@Override
			public void setData(int position)
			{

				pbLoading.setVisibility(View.GONE);
				imgLogo.setVisibility(View.VISIBLE);

				// The progress bar appears only before ads arrive and only with PROGRESS_BAR;
				// otherwise the logo image is shown.
				if (!nativeAdsRefreshed && loadingType == LoadingType.PROGRESS_BAR)
				{
					pbLoading.setVisibility(View.VISIBLE);
					imgLogo.setVisibility(View.GONE);
				}
				else
				{
					pbLoading.setVisibility(View.GONE);
					imgLogo.setVisibility(View.VISIBLE);
					imgLogo.setImageResource(logoResourceID);
				}

			}
		}

		class NativeAdUniversalHolder extends UniversalHolder
		{

			ImageView imgNativeAd;
			View viewForRegistration;
			ProgressBar pbLoading;

			AutoResizeTextView txtNativeAdButtonTitle;
			AutoResizeTextView txtNativeAdTitle;
			AutoResizeTextView txtAdText;
			RelativeLayout rlMustViewHolder;
			RelativeLayout rlAdTextHolder;

			LinearLayout llNativeItemRoot;

			LinearLayout llMustViewAdTextHolder;

			public NativeAdUniversalHolder(View view)
			{
				super(view);

				imgNativeAd = (ImageView) view.findViewById(R.id.imgNativeAd);

				// Falls back to the default registration view id when the configured id is not in
				// the layout.
				viewForRegistration = view.findViewById(registerViewForInteractionResourceID);
				if (viewForRegistration == null)
				{
					viewForRegistration = view.findViewById(R.id.viewForRegistration);
				}
				txtNativeAdButtonTitle = (AutoResizeTextView) view.findViewById(R.id.txtNativeAdButtonTitle);
				txtNativeAdTitle = (AutoResizeTextView) view.findViewById(R.id.txtNativeAdTitle);
				txtAdText = (AutoResizeTextView) view.findViewById(R.id.txtAdText);

				rlMustViewHolder = (RelativeLayout) view.findViewById(R.id.rlMustViewHolder);
				rlAdTextHolder = (RelativeLayout) view.findViewById(R.id.rlAdTextHolder);

				llNativeItemRoot = (LinearLayout) view.findViewById(R.id.llNativeItemRoot);
				llMustViewAdTextHolder = (LinearLayout) view.findViewById(R.id.llMustViewAdTextHolder);

				// Colors are applied once per holder, so they only change for holders created
				// after setup runs.
				txtNativeAdButtonTitle.setTextColor(nativeAdTitleButtonColor);
				txtNativeAdTitle.setTextColor(nativeAdTitleColor);
				txtAdText.setTextColor(nativeAdLabelTextColor);

				pbLoading = (ProgressBar) view.findViewById(R.id.pgLoading);

			}

			@Override
			public void setData(final int position)
			{

				if (nativeAds == null)
				{
					return;
				}

				int pos = position;

				// With the logo at position 0, positions 1..n map to ads 0..n-1; position 0 also
				// maps to ad 0.
				if (includeLogoItemWhileAnimateScrolling)
				{
					// the logo item takes position 0
					if (pos > 0)
					{
						pos--;
					}
				}

				// A position past the list size falls back to the first ad.
				if (pos > nativeAds.size())
				{
					pos = 0;
				}

				if (nativeAds.size() == 0)
				{
					return;
				}

				// Uses this ad's preloaded size when known, else the first image's size; with
				// neither, the layout's own sizing stays.
				if (reqImageWidths != null && reqImageHeights != null && reqImageWidths[pos] > 0 && reqImageHeights[pos] > 0)
				{
					RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(reqImageWidths[pos], reqImageHeights[pos]);
					relParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					imgNativeAd.setScaleType(ImageView.ScaleType.FIT_XY);
					imgNativeAd.setLayoutParams(relParams);
					imgNativeAd.invalidate();
				}
				else
				{
					if (reqImageWidth > 0 && reqImageHeight > 0)
					{
						RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(reqImageWidth, reqImageHeight);
						relParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						imgNativeAd.setScaleType(ImageView.ScaleType.FIT_XY);
						imgNativeAd.setLayoutParams(relParams);
						imgNativeAd.invalidate();
					}
				}

				// Content stays hidden behind the progress bar until the image loads; recycled
				// holders therefore never show a previous ad's content in the meantime.
				llNativeItemRoot.setVisibility(View.INVISIBLE);
				pbLoading.setVisibility(View.VISIBLE);

				llMustViewAdTextHolder.setVisibility(View.VISIBLE);

				ImageLoader.getInstance().displayImage(
						nativeAdsLinkTypesArray[pos], imgNativeAd,
						options, new ImageLoadingListener()
						{
							@Override
							public void onLoadingStarted(String imageUri, View view)
							{
								if (pbLoading != null)
									pbLoading.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason)
							{
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage)
							{
								if (loadedImage != null && pbLoading != null && llNativeItemRoot != null)
								{
									pbLoading.setVisibility(View.INVISIBLE);
									llNativeItemRoot.setVisibility(View.VISIBLE);
									// fadeInItem animates only once per refresh, so only the first
									// item to finish loading fades in.
									if (fadeInFirstItem)
									{
										fadeInItem(llNativeItemRoot);
									}
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view)
							{

							}
						});

				// Removes child views left in rlMustViewHolder by an earlier binding of this
				// recycled holder.
				if (nativeAds != null)
				{
					if (rlMustViewHolder != null)
					{
						if (rlMustViewHolder.getChildCount() > 0)
						{
							rlMustViewHolder.removeAllViews();
						}
					}

				}

			}
		}

		/**
		 * Base holder whose setData does nothing; onBindViewHolder calls setData on each subclass.
		 */
		class UniversalHolder extends RecyclerView.ViewHolder
		{

			public UniversalHolder(View itemView)
			{
				super(itemView);
			}

			public void setData(int position)
			{

			}
		}

		Activity activity;

		private ArrayList<NativeAd> nativeAds = null;

		/**
		 * Adds one LOGO entry while no ads have arrived or when the logo is part of scrolling,
		 * then one NATIVE per ad. Before refresh this gives [LOGO]; two ads without the logo give
		 * [NATIVE, NATIVE].
		 */
		public void getItemsType()
		{
			types.clear();

			if (!nativeAdsRefreshed)
			{
				types.add(LOGO);
			}
			else if (includeLogoItemWhileAnimateScrolling)
			{
				types.add(LOGO);
			}

			if (nativeAds != null && nativeAds.size() > 0)
			{
				for (int i = 0; i < nativeAds.size(); i++)
				{
					types.add(NATIVE);
				}
			}
		}

		public NativeAdsAdapter(Activity activity, ArrayList<NativeAd> nativeAds)
		{
			this.activity = activity;
			this.nativeAds = nativeAds;
			types = new ArrayList<Integer>();
			getItemsType();
		}

		@Override
		public int getItemViewType(int position)
		{
			// Position must be below types.size(), which is what getItemCount reports.
			return types.get(position);
		}

		@Override
		public UniversalHolder onCreateViewHolder(ViewGroup parent, int type)
		{

			// Any type above LOGO's ordinal 0 gets the ad layout; LOGO gets the logo layout.
			if (type > ItemType.LOGO.ordinal())
			{
				return new NativeAdUniversalHolder(LayoutInflater.from(getContext()).inflate(nativeItemLayoutResourceID, parent, false));
			}
			else
			{
				return new LogoUniversalHolder(LayoutInflater.from(getContext()).inflate(logoItemLayoutResourceID, parent, false));
			}

		}

		// ********************************************************************************************
		// shortens the title to 20 characters followed by an ellipsis
		// ********************************************************************************************
		private String formatTitleText(String title)
		{
			// A 25-character title becomes its first 20 characters plus an ellipsis; null, empty
			// or short titles return unchanged.
			if (title != null && !title.equalsIgnoreCase("") && title.length() > 20)
			{
				title = title.subSequence(0, 20) + "…";
			}
			return title;
		}

		// ********************************************************************************************
		// shortens the call to action text to 25 characters
		// ********************************************************************************************
		private String formatCallToActionText(String title)
		{
			// Cuts to 25 characters without an ellipsis; null, empty or shorter text returns
			// unchanged.
			if (title != null && !title.equalsIgnoreCase("") && title.length() > 25)
			{
				title = title.subSequence(0, 25).toString();
			}
			return title;
		}

		@Override
		public void onBindViewHolder(UniversalHolder holder, int position)
		{
			holder.setData(position);
		}

		@Override
		public int getItemCount()
		{
			// Depends on types, so getItemsType must run whenever the ad list changes.
			return types.size();
		}

		private void fadeInItem(View item)
		{
			if (!firstItemAlreadyAnimated)
			{
				firstItemAlreadyAnimated = true;
				ObjectAnimator.ofFloat(item, View.ALPHA, 0, 1).setDuration(FADE_IN_DURATION).start();
			}
		}

	}

	/**
	 * Does a full stop, so the ads are cleared and must be refreshed again afterwards.
	 */
	public void fullScreenADdisplayedForActionID()
	{
		stop();
	}

	public void fullScreenADclosedForActionID()
	{
		// Only lifts the stop so refreshNativeAds accepts ads again; it does not restart scrolling
		// or reload images.
		isStopped = false;
	}

	public void resume()
	{
		isStopped = false;
		if (initialized)
		{
			// After stop the list exists but is empty, so a fresh adapter shows the logo or
			// progress item again; a null list rebuilds nothing.
			if (nativeAds != null && nativeAds.size() == 0)
			{
				nativeAdsRefreshed = false;
				adapter = new NativeAdsAdapter((Activity) getContext(), nativeAds);
				setAdapter(adapter);
			}

			scrollToPosition(0);
		}
	}

	public void stop()
	{
		// Nulling animateCallback lets the next animatePager create a new loop, and clearing
		// userSwipedItem allows it. Because the adapter holds the same list, clearing nativeAds
		// empties its data too.
		isStopped = true;
		nativeAdFirstPictureLoaded = false;
		userSwipedItem = false;
		if (animateLoopHandler != null)
		{
			animateLoopHandler.removeCallbacks(animateCallback);
		}

		animateCallback = null;
		this.setOnTouchListener(null);

		// clear cache ...
		clearUILCache();

		if (nativeAds != null)
		{
			nativeAds.clear();
		}
	}

	/**
	 * Removes only the URIs in nativeAdsLinkTypesArray, from the cache uilCache selects; with
	 * DISABLE nothing is removed and other cached images stay.
	 */
	private void clearUILCache()
	{

		if (uilCache == UILCache.INTERNAL_STORAGE)
		{
			if (nativeAdsLinkTypesArray != null && nativeAdsLinkTypesArray.length > 0)
			{

				for (int i = 0; i < nativeAdsLinkTypesArray.length; i++)
				{
					// clear the ad images one by one instead of the whole cache
					if (nativeAdsLinkTypesArray[i] != null && !nativeAdsLinkTypesArray[i].equalsIgnoreCase(""))
					{
						DiskCacheUtils.removeFromCache(nativeAdsLinkTypesArray[i], ImageLoader.getInstance().getDiskCache());
					}
				}
			}
		}
		else if (uilCache == UILCache.MEMORY)
		{
			if (nativeAdsLinkTypesArray != null && nativeAdsLinkTypesArray.length > 0)
			{

				for (int i = 0; i < nativeAdsLinkTypesArray.length; i++)
				{
					// clear the ad images one by one instead of the whole cache
					if (nativeAdsLinkTypesArray[i] != null && !nativeAdsLinkTypesArray[i].equalsIgnoreCase(""))
					{
						MemoryCacheUtils.removeFromCache(nativeAdsLinkTypesArray[i], ImageLoader.getInstance().getMemoryCache());
					}
				}
			}
		}
	}

	/**
	 * At most one exists at a time; animatePager creates it and stop nulls it.
	 */
	private Runnable animateCallback;

	/**
	 * shows the pager at the given item and starts the automatic scrolling loop
	 */
	private void animatePager(int clickedItem)
	{

		if (getAdapter() != null && getAdapter().getItemCount() > 0)
		{
			getAdapter().notifyDataSetChanged();

			// With the logo included, ad i sits at adapter position i+1. For clickedItem 0 and
			// three ads, the pager shows position 1 and preloads ad 1 % 3 = 1, the second ad.
			if (includeLogoItemWhileAnimateScrolling && nativeAds != null)
			{
				int finalClickedItem = clickedItem + 1;
				scrollToPosition(finalClickedItem % getAdapter().getItemCount());
				if (preloadEnabled)
				{
					if (getAdapter() != null && getAdapter().getItemCount() > 1 && nativeAds != null && nativeAds.size() > 0)
					{
						preloadItem(finalClickedItem % nativeAds.size());
					}
				}
			}
			else
			{
				// Without the logo, ad index equals position, and the next ad is preloaded, e.g.
				// (0 + 1) % 3 = 1.
				scrollToPosition(clickedItem);
				if (preloadEnabled)
				{
					if (getAdapter() != null && getAdapter().getItemCount() > 1 && nativeAds != null && nativeAds.size() > 0)
					{
						preloadItem((clickedItem + 1) % nativeAds.size());
					}
				}
			}

			setVisibility(View.VISIBLE);
			// Forces full opacity at once in case the pager was faded out.
			this.animate().alpha(1.0f).setDuration(0).start();

			if (animateLoopHandler == null)
			{
				animateLoopHandler = new Handler();
			}

			// Creates the loop only once per start, and never after the user has touched the
			// pager.
			if (animateCallback == null && !userSwipedItem)
			{
				animateCallback = new Runnable()
				{
					@Override
					public void run()
					{

						if (getAdapter() != null && getAdapter().getItemCount() > 0)
						{
							// Each tick moves one position and wraps, e.g. from 3 of 4 items to 0,
							// then preloads two ahead, e.g. position 1 of 4 gives index 3; indexes
							// past the link array are ignored by preloadItem.
							smoothScrollToPosition((getActualCurrentPosition() + 1) % getAdapter().getItemCount());
							if (preloadEnabled && getAdapter().getItemCount() > 1)
							{
								// start preload for next item ...
								preloadItem((getActualCurrentPosition() + 2) % getAdapter().getItemCount());
							}

							// Reposts itself only while the handler exists, so the touch
							// listener's nulling ends the loop.
							if (animateLoopHandler != null)
								animateLoopHandler.postDelayed(this, CHANGE_ITEM_TIME);

						}
					}
				};

				// The first step comes one full interval after the pager is shown.
				if (animateLoopHandler != null)
					animateLoopHandler.postDelayed(animateCallback, CHANGE_ITEM_TIME);

			}
		}
	}

	private void showCustomToastMessage(String message)
	{
		// Uses 30 sp text, two showings and centered placement.
		showCustomToastMessage(message, 30, 2, true);
	}

	private void showCustomToastMessage(String message, int textSize, final int countForToasts, boolean centerToast)
	{
		final Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_LONG);
		TextView mainTextView = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
		mainTextView.setGravity(Gravity.CENTER);

		// A text size of 0 means the 30 sp default.
		if (textSize == 0)
		{
			textSize = 30;
		}

		mainTextView.setTextSize(textSize);

		if (centerToast)
		{
			toast.setGravity(Gravity.CENTER, 0, 0);
		}

		// With a count above one, the toast shows now and again when the CountDownTimer finishes;
		// onTick does nothing.
		if (countForToasts > 1)
		{
			toast.show();
			new CountDownTimer(countForToasts - 1, 1000)
			{

				public void onTick(long millisUntilFinished)
				{

				}

				public void onFinish()
				{
					toast.show();
				}
			}.start();

		}
		else
		{
			toast.show();
		}
	}

	/**
	 * LOGO's ordinal is the threshold in onCreateViewHolder between logo and ad holders.
	 */
	public enum ItemType
	{
		LOGO, NATIVE_AD;
	}

	/**
	 * Passed to setup to choose the layout manager's orientation.
	 */
	public enum ScrollDirection
	{
		VERTICAL, HORIZONTAL;
	}

	/** ICON          - app icon URL
	 *  VERTICAL      - vertical image URL
	 *  HORIZONTAL    - horizontal image URL
	 *  GIF           - animated image URL
	 *  CUSTOM_CREATIVE1 - custom creative URL
	 *  CUSTOM_CREATIVE2 - alternative custom creative URL
	 * */
	public enum NativeAdsLinkType
	{
		ICON, VERTICAL, HORIZONTAL, GIF, CUSTOM_CREATIVE1, CUSTOM_CREATIVE2
	}

}
