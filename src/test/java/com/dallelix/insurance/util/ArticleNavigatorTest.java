/*
 * Drives the home screen's banners through the logged-in main activity and checks which viewer
 * each tap opens: banner 2 opens a PDF screen started for a result, banner 1 the media player and
 * banner 3 the zooming image screen. Each test calls main() first, because it waits for the
 * banners to load and clears the activities already started, so later reads of the queue see only
 * what a tap starts. The PDF test then reopens the same banner after replacing the served file,
 * which reaches the failure path.
 */
package com.dallelix.insurance.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dallelix.insurance.AppTest;
import com.dallelix.insurance.appbase.ServerUrls;
import com.dallelix.insurance.modules.appmain.BannerDetailActivity;
import com.dallelix.insurance.modules.appmain.activity.MainActivity;
import com.dallelix.insurance.modules.appmain.activity.PDFActivity;
import com.dallelix.insurance.modules.appmain.activity.StudyArticleDetailActivity;
import com.dallelix.insurance.modules.appmain.fragment.HomeFragmentTest;
import com.dallelix.insurance.modules.product.entry.Product;
import com.dallelix.insurance.widget.ZoomDraweeView;
import com.cybelor.fosunhealth.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;

import host.Host;

/** The viewers the home banners reach: ArticleNavigator picks one by the kind of file. */
public class ArticleNavigatorTest extends AppTest {

	/**
	 * Waits up to 20000 for the banner pager to hold four pages, which covers indexes 0 to 3 used
	 * by the taps below. It then drains every activity started so far, so the next queue read sees
	 * only the banner's own start.
	 */
	private MainActivity main() throws Exception {
		MainActivity main = startLoggedIn();
		assertTrue(host.await(() -> main.findViewById(R.id.bannerViewPager) != null
				&& ((ViewPager) main.findViewById(R.id.bannerViewPager)).getAdapter().getCount() == 4, 20000));
		while (shadowOf(Host.app()).getNextStartedActivity() != null) ;
		return main;
	}

	/** Taps the PDF banner and returns the PDF screen the app opens for its result. */
	private Activity openPdf(MainActivity main) throws Exception {
		HomeFragmentTest.tapBanner(host, main, 2);
		assertTrue(host.awaitStart(10000));
		ShadowActivity.IntentForResult pdf = shadowOf(main).getNextStartedActivityForResult();
		// The PDF screen must be started for a result with request code 20000, and its path extra
		// must name a file already on disk.
		assertEquals(20000, pdf.requestCode);
		assertEquals(PDFActivity.class.getName(), pdf.intent.getComponent().getClassName());
		assertTrue(new File(pdf.intent.getStringExtra("path")).exists());
		return host.follow();
	}

	@Test
	public void aPdfOpensInThePdfScreenWhichAnswersCloseAndErrors() throws Exception {
		MainActivity main = main();
		Activity pdf = openPdf(main);
		assertTrue(Host.texts(pdf).contains("guide.pdf"));
		// Closing finishes the screen with RESULT_OK and code 111 in the result intent; the
		// failure case below answers 112 instead.
		pdf.findViewById(R.id.tv_close).performClick();
		assertTrue(pdf.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pdf).getResultCode());
		assertEquals(111, shadowOf(pdf).getResultIntent().getIntExtra("code", 0));
		// a file that is no PDF: the screen says so and answers the error code
		server.store.files.put("/files/study/guide.pdf", "no pdf here".getBytes(StandardCharsets.US_ASCII));
		// The same banner now downloads bytes that are not a PDF, which leads the screen to its
		// failure dialog.
		Activity broken = openPdf(main);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("PDF文件打开失败！", shadowOf(notice).getMessage().toString());
		notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets the click's effects run for 200 before the screen is checked as finishing.
		host.run(200);
		assertTrue(broken.isFinishing());
		Intent result = shadowOf(broken).getResultIntent();
		assertEquals(112, result.getIntExtra("code", 0));
		assertEquals("PDF文件打开失败！", result.getStringExtra("message"));
	}

	@Test
	public void aVideoOpensThePlayerAndAPictureTheImageScreen() throws Exception {
		MainActivity main = main();
		HomeFragmentTest.tapBanner(host, main, 1);
		// Peeking, unlike getNextStartedActivity, leaves the intent in the queue. The Product
		// extra must carry the banner's name.
		Intent media = shadowOf(Host.app()).peekNextStartedActivity();
		assertEquals(BannerDetailActivity.class.getName(), media.getComponent().getClassName());
		assertEquals("新人展业指南", ((Product) media.getSerializableExtra("banner")).getName());
		Activity player = host.follow();
		assertEquals(View.VISIBLE, player.findViewById(R.id.video_player).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.audio_player).getVisibility());
		assertTrue(Host.texts(player).contains("视频"));
		HomeFragmentTest.tapBanner(host, main, 3);
		Intent image = shadowOf(Host.app()).peekNextStartedActivity();
		// The image URL is the server's base URL plus the banner image's path.
		assertEquals(ServerUrls.getBaseUrl() + "img/banner/poster-large.png",
				image.getStringExtra(StudyArticleDetailActivity.STUDY_DETAIL_URL));
		Activity viewer = host.follow();
		assertTrue(viewer instanceof StudyArticleDetailActivity);
		// The viewer's own layout is the content view's first child, and that layout's first child
		// must be the zooming view.
		ViewGroup content = viewer.findViewById(android.R.id.content);
		assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof ZoomDraweeView);
	}
}
