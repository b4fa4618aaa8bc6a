/*
 * Opens a web page through WebPageTest, calls its JavaScript bridge to show two posters, and
 * shares the current poster to WeChat. The share needs the poster's image in Fresco's disk cache.
 * So the test first sees the loading toast, then inserts the bytes and shares again. weChatAnswers
 * sends the WeChat SDK's response back into the app, after which the fake server's posterShares
 * table holds a row for the shared poster.
 */
package com.dallelix.insurance.modules.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.dallelix.insurance.modules.appmain.activity.home.WebPageTest;
import com.dallelix.insurance.modules.folder.activity.PosterDetailActivity;
import com.cybelor.fosunhealth.R;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

/** A page's posters (the business folder): shown one by one, a poster shared to WeChat is recorded. */
public class PosterTest extends WebPageTest {

	@Test
	public void aPosterSharedToWeChatIsRecorded() throws Exception {
		// Serves a red PNG and a green PNG at the two poster paths.
		server.store.files.put("/img/poster/1.png", Files.readAllBytes(image("p1.png", Color.RED).toPath()));
		server.store.files.put("/img/poster/2.png", Files.readAllBytes(image("p2.png", Color.GREEN).toPath()));
		openPage();
		// The last argument opens the list at index 1, the second poster, A2.
		js.showPosterDetail("[{\"url\":\"http://www.portal.example/img/poster/1.png\",\"type\":\"1\",\"subType\":\"2\",\"adId\":\"A1\"},"
				+ "{\"url\":\"http://www.portal.example/img/poster/2.png\",\"type\":\"1\",\"subType\":\"3\",\"adId\":\"A2\"}]", 1);
		host.run(300);
		Activity poster = host.follow();
		assertTrue(poster instanceof PosterDetailActivity);
		ViewPager pager = poster.findViewById(R.id.poster_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		ShadowToast.reset();
		click(poster, R.id.poster_wechat);
		// The first share finds no cached image and only shows a toast.
		assertEquals("图片加载中，请稍候", toast());
		// Robolectric runs no Fresco decoder: the fetched poster is put in Fresco's disk cache, where the fetch leaves it
		String url = "http://www.portal.example/img/poster/2.png";
		byte[] png = server.store.files.get("/img/poster/2.png");
		Fresco.getImagePipelineFactory().getMainFileCache().insert(
				DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(url), null), out -> out.write(png));
		click(poster, R.id.poster_wechat);
		weChatAnswers(poster);
		assertTrue(host.await(() -> !server.store.table("posterShares").isEmpty(), 10000));
		// The share is recorded for A2, the poster on screen, under the agent's job number.
		assertEquals("A2", server.store.table("posterShares").get(0).get("adId").getAsString());
		assertEquals(JOB_NO, server.store.table("posterShares").get(0).get("staffNo").getAsString());
	}

	/** WeChat answers the share with OK through the app's WXEntryActivity. */
	private void weChatAnswers(Activity from) throws Exception {
		// Builds an OK SendMessageToWX response and packs it into a bundle the way the SDK sends
		// one.
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = from.getPackageName();
		args.content = "weixin://sendresp?appid=";
		args.bundle = bundle;
		// MMessageActV2.send starts the app's entry activity with these args; follow opens it and
		// run lets it pass the response on.
		assertTrue(MMessageActV2.send(from, args));
		host.follow();
		host.run(200);
	}
}
