package com.zentezo.newspaper.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zentezo.newspaper.TestSupport;
import com.zentezo.newspaper.model.Catalog;
import com.zentezo.newspaper.model.HttpRequest;
import com.zentezo.newspaper.model.ProductInfo2;

import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * DataActionManager requests go through UrlLoader to the stand-in, and their answers through the
 * matching DataBaseManager.explain* into the model.
 */
@RunWith(RobolectricTestRunner.class)
public class DataActionManagerTest {
	@Rule
	public final TestSupport.StandIn standIn = new TestSupport.StandIn();
	Context app = RuntimeEnvironment.getApplication();
	DataActionManager dam = DataActionManager.getInstance(app);
	DataBaseManager dbm = DataBaseManager.getInstance(app);

	/** Posts the request as the screens do and returns the answer; keeps Set-Cookie as SlashRegisterCallback does. */
	String post(HttpRequest req) {
		return TestSupport.post(app, req);
	}

	@Test
	public void productIndexPageFollowsSubscriptions() throws Exception {
		Vector asked = dbm.explainGetMnProductIndexPage(post(dam.getMnProductIndexPage("p3,p5")));
		assertEquals("p3", ((ProductInfo2) asked.get(0)).productId);
		assertEquals("p5", ((ProductInfo2) asked.get(1)).productId);
		post(dam.register());
		post(dam.productSubscribe("p5", "1"));
		post(dam.productSubscribe("p3", "0"));
		String ids = "";
		for (Object p : dbm.explainGetMnProductIndexPage(post(dam.getMnProductIndexPage(""))))
			ids += ((ProductInfo2) p).productId + ",";
		assertEquals("p2,p1,p5,", ids);
	}

	@Test
	public void commentsCountListAndSend() throws Exception {
		assertEquals("3", dbm.explainGetCommentCount(post(dam.getCommentCount("n3001"))));
		Catalog list = dbm.explainGetComment(post(dam.getComment(0, "n3001", 0, 20)));
		assertEquals("3", list.catalogId);
		assertEquals("c1", list.newsList.get(0).paperKey);
		assertEquals("早起的鸟", list.newsList.get(0).paperTime);
		assertEquals("终于开通了，上班方便多了。", list.newsList.get(0).paperUrl);

		post(dam.register());
		post(dam.sendComment("n3003", 0, "读者<甲>", "好 & 快"));
		Catalog sent = dbm.explainGetComment(post(dam.getComment(0, "n3003", 0, 20)));
		assertEquals("读者<甲>", sent.newsList.get(0).paperTime);
		assertEquals("好 & 快", sent.newsList.get(0).paperUrl);
	}
}
