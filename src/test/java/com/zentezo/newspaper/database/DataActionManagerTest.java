package com.zentezo.newspaper.database;

import android.content.Context;
import com.zentezo.newspaper.TestSupport;
import com.zentezo.newspaper.model.Catalog;
import com.zentezo.newspaper.model.ClientSettings;
import com.zentezo.newspaper.model.HttpRequest;
import com.zentezo.newspaper.model.ItemList;
import com.zentezo.newspaper.model.LoginInfo;
import com.zentezo.newspaper.model.NewsEntry;
import com.zentezo.newspaper.model.NewsItem;
import com.zentezo.newspaper.model.PaperContent;
import com.zentezo.newspaper.model.PaperList;
import com.zentezo.newspaper.model.ProductInfo2;
import com.zentezo.newspaper.model.ProductInfo;
import java.util.Vector;
import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Each DataActionManager request goes through UrlLoader to the stand-in, and its answer through the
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

	/**
	 * Returns the value of the first name/value pair called name in one section's items, or null
	 * if there is none. items is a raw list, so each entry is cast, and an entry that is not a
	 * pair would throw ClassCastException.
	 */
	static String param(NewsItem block, int section, String name) {
		for (Object o : block.blocks.get(section).items) {
			if (((NameValuePair) o).getName().equals(name))
				return ((NameValuePair) o).getValue();
		}
		return null;
	}

	@Test
	public void registerGivesProductsVersionAndBootImage() throws Exception {
		LoginInfo login = dbm.explainGetLoginInfo(post(dam.register()));
		Vector<ProductInfo2> products = login.contentInfo.productList;
		assertEquals(6, products.size());
		assertEquals("p1", products.get(0).id);
		assertEquals("晨报", products.get(0).name);
		assertEquals("5", products.get(4).type);
		assertEquals("3.3", login.versionInfo.version);
		assertEquals("http://203.0.113.10/apk/newspaper-3.3.apk", login.versionInfo.url);
		assertEquals("http://203.0.113.10/res/boot.png", login.bootImageInfo.url);
		// Registering is also expected to store a value starting with uid= in the static
		// AppConfig.password.
		assertTrue(AppConfig.password.startsWith("uid="));

		LoginInfo.VersionInfo v = dbm.explainCheckVersionInfo(post(dam.checkVersion()));
		assertEquals(0, v.updateType);
		assertEquals("新增夜间模式，修复已知问题。", v.notice);
	}

	@Test
	public void productIndexPageFollowsSubscriptions() throws Exception {
		// When ids are given, the page lists exactly those products, in the order asked.
		Vector asked = dbm.explainGetMnProductIndexPage(post(dam.getMnProductIndexPage("p3,p5")));
		assertEquals("p3", ((ProductInfo2) asked.get(0)).productId);
		assertEquals("p5", ((ProductInfo2) asked.get(1)).productId);
		post(dam.register());
		post(dam.productSubscribe("p5", "1"));
		post(dam.productSubscribe("p3", "0"));
		// An empty id list is expected to follow the subscriptions made above, so p3 is gone and
		// p5 follows p2 and p1. Each id is followed by a comma, which gives the trailing one in
		// the expected string.
		String ids = "";
		for (Object p : dbm.explainGetMnProductIndexPage(post(dam.getMnProductIndexPage(""))))
			ids += ((ProductInfo2) p).productId + ",";
		assertEquals("p2,p1,p5,", ids);
	}

	@Test
	public void newsListPages() throws Exception {
		ProductInfo first = dbm.explainGetNewsList(post(dam.getNewsList("p3", "0", 0, 10)), "p3", "0");
		assertEquals(4, first.papers.size());
		assertEquals("国际", first.papers.get(1).key);
		NewsItem block = first.catalogs.get(0);
		// On a page of 10, the block's title carries the news key, while the story title sits in a
		// title pair that param reads.
		assertEquals(10, block.blocks.size());
		assertEquals("n3001", block.blocks.get(0).title);
		assertEquals("城市地铁新线今日开通", param(block, 0, "title"));
		assertTrue(block.isRead);
		assertEquals("p3", block.coverImage);

		// Asking from 21 with room for 10 returns only 6, the tail of the catalog starting at
		// n3021.
		NewsItem last = dbm.explainGetNewsList(post(dam.getNewsList("p3", "0", 21, 10)), "p3", "0").catalogs.get(0);
		assertEquals(6, last.blocks.size());
		assertEquals("n3021", last.blocks.get(0).title);
		assertEquals(false, last.isRead);
	}

	@Test
	public void paperContentListAndIndex() throws Exception {
		NewsEntry news = dbm.explainGetMnPaperContent(post(dam.getMnPaperContent("n3001", "p3-0", "0", "2")));
		assertEquals("城市地铁新线今日开通", news.title);
		assertTrue(news.html.contains("地铁新线今天早上六点开通运营"));
		assertEquals(news.html, news.content);
		assertEquals("n3002", dam.extractNewsKey("newskey://n3002"));

		// A count of Integer.MAX_VALUE - 1 asks for every paper, so the reported count must match
		// the list size.
		PaperList papers = dbm.explainGetMnProductPaperList(post(dam.getMnProductPaperList("p1", 0, Integer.MAX_VALUE - 1)));
		assertEquals("20240104", papers.papers.get(0).paperKey);
		assertEquals(papers.count, papers.papers.size());
		PaperContent index = dbm.explainGetNewPaperIndex(post(dam.getNewPaper("p1", "20240104")), "p1", "0");
		assertEquals("20240104", index.newsKey);
		assertEquals("a01_20240104", index.blocks.get(0).blocks.get(0).title);
	}

	@Test
	public void commentsCountListAndSend() throws Exception {
		assertEquals("3", dbm.explainGetCommentCount(post(dam.getCommentCount("n3001"))));
		// Comments come back in a Catalog: catalogId holds the same total the count call gave, and
		// each entry keeps the comment id, nick and text in paperKey, paperTime and paperUrl.
		Catalog list = dbm.explainGetComment(post(dam.getComment(0, "n3001", 0, 20)));
		assertEquals("3", list.catalogId);
		assertEquals("c1", list.newsList.get(0).paperKey);
		assertEquals("早起的鸟", list.newsList.get(0).paperTime);
		assertEquals("终于开通了，上班方便多了。", list.newsList.get(0).paperUrl);

		post(dam.register());
		// The nick and text contain < and &, which must come back unchanged through the request
		// and the answer.
		post(dam.sendComment("n3003", 0, "读者<甲>", "好 & 快"));
		Catalog sent = dbm.explainGetComment(post(dam.getComment(0, "n3003", 0, 20)));
		assertEquals("读者<甲>", sent.newsList.get(0).paperTime);
		assertEquals("好 & 快", sent.newsList.get(0).paperUrl);
	}

	@Test
	public void favouriteAddedThenRemoved() throws Exception {
		post(dam.register());
		// The fourth argument "1" adds the favourite, and "0" below removes the same one.
		post(dam.addFavorite("p3", "n3001", "城市地铁新线今日开通", "1", "0", "1", "", ""));
		Vector favs = dbm.explainGetFavorite(post(dam.getFavorite()));
		assertEquals(1, favs.size());
		ClientSettings fav = (ClientSettings) favs.get(0);
		// A favourite is read back as ClientSettings, with product, news key and title in userId,
		// cookie and clientHash.
		assertEquals("p3", fav.userId);
		assertEquals("n3001", fav.cookie);
		assertEquals("城市地铁新线今日开通", fav.clientHash);
		post(dam.addFavorite("p3", "n3001", "城市地铁新线今日开通", "0", "0", "1", "", ""));
		assertEquals(0, dbm.explainGetFavorite(post(dam.getFavorite())).size());
	}

	@Test
	public void notifyForTheAskedProducts() throws Exception {
		ItemList items = dbm.explainGetNotify(post(dam.getNotify("p3")));
		assertEquals("n3001", items.items.get(0).destId);
		assertEquals("1704326400000", items.items.get(0).timestamp);
		for (int i = 0; i < items.items.size(); i++)
			assertEquals("p3", items.items.get(i).productId);
		Vector<Header> log = new Vector<Header>();
		log.add(new BasicHeader("productId", "p3"));
		log.add(new BasicHeader("newsKey", "n3001"));
		// For the log and reply posts, only the answer's element name is checked.
		assertTrue(post(dam.logReceive("viewAbstract", log)).contains("LogReceiveRsp"));
		assertTrue(post(dam.sendAppReply("good")).contains("SendAppReplyRsp"));
	}
}
