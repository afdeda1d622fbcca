package com.zentezo.newspaper.database;

import android.content.Context;

import com.zentezo.newspaper.model.HttpRequest;

import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/**
 * Builds the service requests. Each body is an XML document whose root is the action name + "Req",
 * with one child per argument, then the common children (session cookie and device info from
 * AppConfig). The caller chooses the URL and sends body or entity with the headers.
 */
public class DataActionManager {
private static DataActionManager _instance = null;
Context context;
public DataActionManager(Context context)
{
	this.context = context.getApplicationContext();
}
public static DataActionManager getInstance(Context context)
{
	if(_instance == null)
	{
		_instance = new DataActionManager(context);
	}
	return _instance;
}

/** Escapes the XML special characters; null becomes "". */
private static String escape(String s)
{
	if(s == null)
		return "";
	return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
}

/** names and values alternate: name1, value1, name2, value2 ... */
private HttpRequest build(String action, String... namesAndValues)
{
	StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + action + "Req>");
	String[] common = { "cookie", AppConfig.password, "imsi", AppConfig.imsi, "signature", AppConfig.signature,
			"channelId", AppConfig.channelId, "screenSize", AppConfig.screenSize, "userId", AppConfig.userId };
	for(String[] nv : new String[][] { namesAndValues, common })
	{
		for(int i = 0; i + 1 < nv.length; i += 2)
		{
			sb.append('<').append(nv[i]).append('>').append(escape(nv[i + 1])).append("</").append(nv[i]).append('>');
		}
	}
	sb.append("</").append(action).append("Req>");
	HttpRequest req = new HttpRequest();
	req.body = sb.toString();
	req.requestId = req.body;
	req.entity = new StringEntity(req.body, "UTF-8");
	if(AppConfig.password != null && AppConfig.password.length() > 0)
	{
		req.headers.add(new BasicHeader("Cookie", AppConfig.password));
	}
	return req;
}

public HttpRequest register()
{
	return build("Register");
}

public HttpRequest checkVersion()
{
	return build("CheckVersion");
}

public HttpRequest productSubscribe(String productId, String flag)
{
	return build("ProductSubscribe", "productId", productId, "flag", flag);
}

public HttpRequest getMnProductIndexPage(String productIds)
{
	return build("GetMnProductIndexPage", "productIds", productIds);
}

public HttpRequest getNewsList(String productId, String catalogId, int start, int count)
{
	return build("GetNewsList", "productId", productId, "catalogId", catalogId, "start", "" + start, "count", "" + count);
}

public HttpRequest getMnPaperContent(String contentId, String blockId, String p3, String p4)
{
	return build("GetMnPaperContent", "contentId", contentId, "blockId", blockId, "p3", p3, "p4", p4);
}

public HttpRequest getCommentCount(String contentId)
{
	return build("GetCommentCount", "contentId", contentId);
}

public HttpRequest getComment(int isTopic, String contentId, int start, int count)
{
	return build("GetComment", "isTopic", "" + isTopic, "contentId", contentId, "start", "" + start, "count", "" + count);
}

/** flag "1" adds the favourite, "0" removes it; type "1" article, "2" photo. */
public HttpRequest addFavorite(String productId, String newsKey, String title, String flag, String catalogId,
		String type, String summary, String imageUrl)
{
	return build("AddFavorite", "productId", productId, "newsKey", newsKey, "title", title, "flag", flag,
			"catalogId", catalogId, "type", type, "abstract", summary, "imageUrl", imageUrl);
}

public HttpRequest getFavorite()
{
	return build("GetFavorite");
}

/** params are Headers; each becomes a child named by the header's name. */
public HttpRequest logReceive(String type, Vector params)
{
	String[] nv = new String[2 + 2 * (params == null ? 0 : params.size())];
	nv[0] = "type";
	nv[1] = type;
	for(int i = 0; params != null && i < params.size(); i++)
	{
		Header h = (Header) params.elementAt(i);
		nv[2 + 2 * i] = h.getName();
		nv[3 + 2 * i] = h.getValue();
	}
	return build("LogReceive", nv);
}

public HttpRequest getNotify(String productIds)
{
	return build("GetNotify", "productIds", productIds);
}

public HttpRequest sendAppReply(String content)
{
	return build("SendAppReply", "content", content);
}

public HttpRequest getMnProductPaperList(String productId, int start, int count)
{
	return build("GetMnProductPaperList", "productId", productId, "start", "" + start, "count", "" + count);
}

/** The daily-paper index (GetNewPaperRsp) of a product's issue. */
public HttpRequest getNewPaper(String productId, String paperKey)
{
	return build("GetNewPaper", "productId", productId, "paperKey", paperKey);
}

public HttpRequest sendComment(String contentId, int isTopic, String nickName, String content)
{
	return build("SendComment", "contentId", contentId, "isTopic", "" + isTopic, "nickName", nickName, "content", content);
}

/** The article id of a link in article HTML (newskey://id), or null for any other link. */
public String extractNewsKey(String url)
{
	if(url != null && url.startsWith("newskey://"))
	{
		return url.substring("newskey://".length());
	}
	return null;
}
}
