/*
 * Turns XML response strings from the news service into model objects. Each explain method parses
 * its input with XmlParser, finds the expected response root, walks child nodes by tag name, and
 * copies their text into fields of Catalog, LoginInfo, PaperContent and related models. The
 * private helpers turn missing or malformed nodes into null, 0 or false, so an absent optional tag
 * does not abort a parse. Methods differ on failure: some return null after any exception, while
 * others return whatever was filled in before the exception. Parsing keeps no state between calls,
 * so the methods can be called in any order on the shared instance.
 */
package com.zentezo.newspaper.database;

import android.content.Context;

import com.zentezo.framework.util.AppLog;
import com.zentezo.framework.util.CommonUtils;
import com.zentezo.framework.util.Logger;
import com.zentezo.framework.util.xml.XmlNode;
import com.zentezo.framework.util.xml.XmlParser;
import com.zentezo.newspaper.model.Catalog;
import com.zentezo.newspaper.model.ClientSettings;
import com.zentezo.newspaper.model.ItemList;
import com.zentezo.newspaper.model.KeyValue;
import com.zentezo.newspaper.model.LoginInfo;
import com.zentezo.newspaper.model.LoginInfo.BootImageInfo;
import com.zentezo.newspaper.model.LoginInfo.CommandInfo;
import com.zentezo.newspaper.model.LoginInfo.ContentInfo;
import com.zentezo.newspaper.model.LoginInfo.VersionInfo;
import com.zentezo.newspaper.model.NewsEntry;
import com.zentezo.newspaper.model.NewsItem;
import com.zentezo.newspaper.model.Notify;
import com.zentezo.newspaper.model.PageInfo2;
import com.zentezo.newspaper.model.PaperContent;
import com.zentezo.newspaper.model.PaperEntry;
import com.zentezo.newspaper.model.PaperList;
import com.zentezo.newspaper.model.PaperList.PaperInfo;
import com.zentezo.newspaper.model.ProductInfo;
import com.zentezo.newspaper.model.ProductInfo2;
import com.zentezo.newspaper.model.Section;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.http.message.BasicNameValuePair;

/**
 * Holds no parsed data; every result is built fresh inside the method that returns it.
 */
public class DataBaseManager {
private static DataBaseManager _instance = null;
Context context;
public DataBaseManager(Context context)
{
	// The application context is kept rather than the caller's, so the long-lived shared instance
	// does not hold on to a short-lived component.
	this.context = context.getApplicationContext();
}
/**
 * Creates the instance lazily on the first call; later calls return that same object and ignore
 * their context argument.
 */
public static DataBaseManager getInstance(Context context)
{
	if(_instance == null)
	{
		_instance = new DataBaseManager(context);
	}
	return _instance;
}

/**
 * Returns the node's text, or null when the node is absent: calling getText on a null node throws
 * NullPointerException, which is caught and logged under key. The key is used only in that log
 * line.
 */
private String getStringContent(String key, XmlNode node)
{
	String ret = null;
	try 
	{
		ret = node.getText();
	} 
	catch (Exception e)
	{
		Logger.d("getStringContent", key+" is null");
	}
	return ret;
}

/**
 * Returns true only when the node's text parses as the word true, ignoring case; "1", "yes", empty
 * text or a null node all give false.
 */
private boolean getBooleanContent(XmlNode node)
{
	boolean ret = false;
	try 
	{
		if(node != null)
		{
		   ret = Boolean.parseBoolean(node.getText().toLowerCase());
		}
	}
	catch (Exception e)
	{
		Logger.d("getIntContent", node.getName() +" is null");
	}
	return ret;
}

/**
 * Returns 0 for null, empty, non-numeric or out-of-range input, since Integer.parseInt throws on
 * each of these. For example, "12" gives 12, while "abc" and "99999999999" both give 0.
 */
private int parseIntSafe(String s)
{
	int ret = 0;
	try 
	{
		ret = Integer.parseInt(s);
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
	return ret;
}
/**解析GetNewPaperRsp
 */
public PaperContent explainGetNewPaperIndex(String in, String coverImage, String coverInfo)
{
	// The new-paper response has the same layout as the index response, so renaming the tag lets
	// one parser serve both. The rename is textual and hits every occurrence, including any inside
	// element text, turning <GetNewPaperRsp>…</GetNewPaperRsp> into
	// <GetMnPaperIndexRsp>…</GetMnPaperIndexRsp>.
	String newIn = in.replaceAll("GetNewPaperRsp", "GetMnPaperIndexRsp");
	return explainGetMnPaperIndex(newIn, coverImage, coverInfo);
}
/**解析GetMnPaperContentRsp
 */
public NewsEntry explainGetMnPaperContent(String in) 
{
	AppLog.info("DataBaseManager", "explainGetMnPaperContent="+in);
	NewsEntry ret = null;
	try
	{
		// A missing GetMnPaperContentRsp root makes the child lookups below throw, and the catch
		// then turns the result into null.
		XmlNode root = new XmlNode();
		root = XmlParser.parse(in);
		ret = new NewsEntry();
		XmlNode node = root.getChild("GetMnPaperContentRsp");
		XmlNode n1 = node.getChild("title");
		XmlNode n2 = node.getChild("paperKey");
		XmlNode n3 = node.getChild("prevNewsKey");
		XmlNode n4 = node.getChild("nextNewsKey");
		XmlNode n5 = node.getChild("content");
		XmlNode n6 = node.getChild("shareUrl");
		XmlNode n7 = node.getChild("shareSummary");
		XmlNode n8 = node.getChild("shareImage");
		// Each tag is copied into the NewsEntry field named on the left, not into a field with a
		// matching name: title fills both newsKey and title, paperKey fills productId, and content
		// fills newsType, html and content.
		ret.newsKey     = ret.title = getStringContent("mpc.title", n1);
		ret.productId   = getStringContent("bxml_paperKey", n2);
		ret.catalogId   = getStringContent("bxml_prevNewsKey", n3);
		ret.newsTitle   = getStringContent("bxml_nextNewsKey", n4);
		ret.newsType    = ret.html = ret.content = getStringContent("bxml_ccontent", n5);
		ret.abstractText = ret.url = getStringContent("bxml_shareUrl", n6);
		ret.imageUrl    = getStringContent("bxml_shareSummary", n7);
		ret.time        = getStringContent("bxml_shareImage", n8);
		
		// A response without title, paperKey or content counts as unusable and yields null; the
		// three share-related tags and the neighbour keys may be missing.
		if(ret.newsKey == null || ret.productId == null || ret.newsType == null)
			ret = null;
		
	}
	catch(Exception ex)
	{
		ex.printStackTrace();
		ret = null;
	}
	return ret;	
}
/**解析GetLoginInfoRsp
 */
public LoginInfo explainGetLoginInfo(String response)
{
	Logger.d("DataBaseManager", "explainGetLoginInfo="+response);
	// Created before parsing, so the caller always gets a LoginInfo, even after a failed parse; it
	// then holds only the fields set before the exception.
	LoginInfo loginInfo = new LoginInfo();
    try
    {	
    	XmlNode root = new XmlNode();
		root = XmlParser.parse(response);
		XmlNode mainNode = root.getChild("RegisterRsp");
		XmlNode clientInfo = mainNode.getChild("ClientInfo");
		if(clientInfo != null)
		{
			XmlNode versionInfoNode = clientInfo.getChild("VersionInfo");
			// A VersionInfo object is created whenever ClientInfo exists, even if it has no
			// VersionInfo child, so callers then see an empty VersionInfo rather than null.
			loginInfo.versionInfo = new VersionInfo();
			if(versionInfoNode != null)
			{
				XmlNode n1 = versionInfoNode.getChild("showInfo");
				XmlNode n2 = versionInfoNode.getChild("url");
				XmlNode n3 = versionInfoNode.getChild("version");
				XmlNode n4 = versionInfoNode.getChild("fileKey");
				XmlNode n5 = versionInfoNode.getChild("updateType");
				XmlNode n6 = versionInfoNode.getChild("timestamp");
				XmlNode n7 = versionInfoNode.getChild("releasenote");
				loginInfo.versionInfo.showInfo = loginInfo.versionInfo.message = getStringContent("bxml_showInfo",n1);
				loginInfo.versionInfo.url = getStringContent("bxml_AppUrl",n2);
				loginInfo.versionInfo.version = getStringContent("bxml_version",n3);
				loginInfo.versionInfo.fileKey = getStringContent("bxml_fileKey",n4);
				loginInfo.versionInfo.releaseNote = loginInfo.versionInfo.notice = getStringContent("bxml_releasenote", n7);
				
				String updateType = getStringContent("bxml_updateType",n5);
				if(CommonUtils.isEmptyString(updateType) == false)
				{
				    // A non-numeric updateType throws here and is caught only by the outer
				    // handler. That stops the whole parse, leaving timestamp, boot image, content
				    // info and commands unset.
				    loginInfo.versionInfo.updateType = Integer.parseInt(updateType);
				}
				loginInfo.versionInfo.timestamp = getStringContent("bxml_timestamp",n6);	
			}
			
			XmlNode bootImageInfoNode = clientInfo.getChild("BootImageInfo");
			if(bootImageInfoNode != null)
			{
				loginInfo.bootImageInfo = new BootImageInfo();
				XmlNode n1 = bootImageInfoNode.getChild("url");
				XmlNode n2 = bootImageInfoNode.getChild("fileKey");
				XmlNode n3 = bootImageInfoNode.getChild("timestamp");
				loginInfo.bootImageInfo.url = getStringContent("bxml_LogoUrl",n1);
				loginInfo.bootImageInfo.fileKey = getStringContent("bxml_LogoFileKey",n2);
				loginInfo.bootImageInfo.timestamp = getStringContent("bxml_LogoTimestamp",n3);	
			}
		}
		
		XmlNode contentInfoNode = mainNode.getChild("ContentInfo");
		if (contentInfoNode != null)
		{
			loginInfo.contentInfo = new ContentInfo();
			XmlNode n1 = contentInfoNode.getChild("defaultProductId");
			XmlNode n2 = contentInfoNode.getChild("paperKey");
			XmlNode n3 = contentInfoNode.getChild("paperUrl");
			XmlNode n4 = contentInfoNode.getChild("extendParam1");
			XmlNode n5 = contentInfoNode.getChild("extendParam2");
			XmlNode n6 = contentInfoNode.getChild("extendParam3");
			loginInfo.contentInfo.defaultProductId = getStringContent("bxml_id",n1);
			loginInfo.contentInfo.paperKey = getStringContent("bxml_Key",n2);
			loginInfo.contentInfo.paperUrl = getStringContent("bxml_Url",n3);	
			loginInfo.contentInfo.extendParam1 = getStringContent("bxml_extendParam1",n4);
			loginInfo.contentInfo.extendParam2 = getStringContent("bxml_extendParam2",n5);
			loginInfo.contentInfo.extendParam3 = getStringContent("bxml_extendParam3",n6);
			XmlNode productList = contentInfoNode.getChild("ProductList");
			if(productList != null)
			{
				int nodeCount = productList.getChildren().size();
				// The list is emptied before filling, so the result holds only the products from
				// this response, in document order.
				loginInfo.contentInfo.productList.removeAllElements();
				for(int i = 0; i < nodeCount; i++)
				{
					XmlNode xmlNode = productList.getChildAt(i);
				
					ProductInfo2 productInfo = new ProductInfo2();	
					XmlNode n11 = xmlNode.getChild("productClass");
					XmlNode n12 = xmlNode.getChild("productId");
					XmlNode n13 = xmlNode.getChild("productImage");
					XmlNode n14 = xmlNode.getChild("productName");
					XmlNode n15 = xmlNode.getChild("isDefault");
					XmlNode n16 = xmlNode.getChild("allowDelete");
					XmlNode n17 = xmlNode.getChild("index");
		
					productInfo.productClass = productInfo.type = getStringContent("bxml_productClass", n11);
					productInfo.productId = productInfo.id = getStringContent("bxml_productId", n12);
					productInfo.productImage = productInfo.iconUrl = productInfo.url = getStringContent("bxml_productImage", n13);
					productInfo.productName = productInfo.name = getStringContent("bxml_productName", n14);
					// If isDefault, allowDelete or index is absent, the NullPointerException is
					// caught here and the later fields keep their defaults. The product is still
					// added to the list.
					try {
						productInfo.isDefault = parseIntSafe(n15.getText());
						productInfo.allowDelete = parseIntSafe(n16.getText());
						productInfo.index = n17.getText();
					} catch (Exception e) {
						e.printStackTrace();
					}
					loginInfo.contentInfo.productList.add(productInfo);
				}
			}
		}
		XmlNode commandListNode = mainNode.getChild("CommandList");
		// The empty list is assigned before the loop. A response without CommandList then throws
		// in the loop condition, and commands ends up empty rather than null.
		loginInfo.commands = new ArrayList<CommandInfo>();
		for(int i=0; i<commandListNode.getChildren().size(); i++)
		{
			CommandInfo c = new CommandInfo();
			XmlNode n = commandListNode.getChildAt(i);
			XmlNode n1 = n.getChild("command");
			XmlNode n2 = n.getChild("timestamp");
			c.command = getStringContent("bxml_command", n1);
			c.timestamp = getStringContent("bxml_timestamp", n2);
			loginInfo.commands.add(c);
		}
	}
	catch(Exception ex)
	{
		ex.printStackTrace();
	}
    return loginInfo;
}

/**解析GetMnPaperIndexRsp
 */
public PaperContent explainGetMnPaperIndex(String response, String coverImage, String coverInfo) 
{
	AppLog.info("explainGetMnPaperIndex", response);
	PaperContent ret = null;
	try 
	{
		// Any exception anywhere in the walk, such as a missing GetMnPaperIndexRsp root, discards
		// the partly built object and returns null.
		ret = new PaperContent();
		XmlNode root = new XmlNode();
		root = XmlParser.parse(response);
		XmlNode rootNode = root.getChild("GetMnPaperIndexRsp");
		// Children are matched by name, ignoring case, and unknown tags are skipped, so the order
		// of tags in the response does not matter. Paper-level values go into fields by position
		// in the code rather than by name: paperTitle into blockId and paperPublishTime into
		// blockType.
		for(int i=0; i<rootNode.getChildren().size(); i++)
		{
			XmlNode node1 = rootNode.getChildAt(i);
			if(node1.getName().equalsIgnoreCase("paperKey"))
			{
				ret.newsKey = node1.getText();
			}
			else if(node1.getName().equalsIgnoreCase("paperTitle"))
			{
				ret.blockId = node1.getText();
			}
			else if(node1.getName().equalsIgnoreCase("paperPublishTime"))
			{
				ret.blockType = node1.getText();
			}
			else if(node1.getName().equalsIgnoreCase("BlockList"))
			{
				for(int j=0; j<node1.getChildren().size(); j++)
				{
					XmlNode node2 = node1.getChildAt(j);
					if(node2.getName().equalsIgnoreCase("Block"))
					{
						NewsItem block = new NewsItem();
						// Every block carries the cover image and cover info passed in by the
						// caller, not values from the XML.
						block.coverInfo = coverInfo;
						block.coverImage = coverImage;
						
						for(int k=0; k<node2.getChildren().size(); k++)
						{
							XmlNode node3 = node2.getChildAt(k);
							if(node3.getName().equalsIgnoreCase("blockID"))
							{
								block.newsKey = node3.getText();
							}
							else if(node3.getName().equalsIgnoreCase("blockType"))
							{
								block.style = parseIntSafe(node3.getText());
							}
							else if(node3.getName().equalsIgnoreCase("blockName"))
							{
								block.title = node3.getText();
							}
							else if(node3.getName().equalsIgnoreCase("topicId"))
							{
								block.summary = node3.getText();
							}
							else if(node3.getName().equalsIgnoreCase("isMore"))
							{
								// Any nonzero number sets the flag: "1" or "2" give true, while
								// "0", empty or non-numeric text gives false through parseIntSafe.
								if(parseIntSafe(node3.getText()) == 0)
									block.isRead = false;
								else
									block.isRead = true;
							}
							else if(node3.getName().equalsIgnoreCase("isExpand"))
							{
								if(parseIntSafe(node3.getText()) == 0)
									block.isFavorite = false;
								else
									block.isFavorite = true;
							}
							else if(node3.getName().equalsIgnoreCase("ContentInfoList"))
							{
								for(int l=0; l<node3.getChildren().size(); l++)
								{
									// A Section is created and later added for every child of
									// ContentInfoList. A child not named ContentInfo therefore
									// still adds an empty Section, which keeps block.blocks
									// aligned one-to-one with the list's children.
									Section section = new Section();
									XmlNode node4 = node3.getChildAt(l);
									if(node4.getName().equalsIgnoreCase("ContentInfo"))
									{
										for(int m=0; m<node4.getChildren().size(); m++)
										{
											XmlNode node5 = node4.getChildAt(m);
											if(node5.getName().equalsIgnoreCase("contentID"))
											{
												section.title = node5.getText();
											}
											else if(node5.getName().equalsIgnoreCase("ContentParamList"))
											{
												for(int n=0; n<node5.getChildren().size(); n++)
												{
													XmlNode node6 = node5.getChildAt(n);
													if(node6.getName().equalsIgnoreCase("ContentParam"))
													{
														try {
															XmlNode n7 = node6.getChild("name");
															XmlNode n8 = node6.getChild("value");
															// A ContentParam missing its name or value child
															// throws here and is skipped silently; the remaining
															// parameters of the section are still read.
															BasicNameValuePair b = new BasicNameValuePair(""+n7.getText(), ""+n8.getText());
															section.items.add(b);
														} catch (Exception e) {
														}
													}
												}
											}
										}
									}
									
									block.blocks.add(section);
								}
							}
						}
						ret.blocks.add(block);
					}
				}
			}
		}
	} 
	catch (Exception e) 
	{
		e.printStackTrace();
		ret = null;
	}
	return ret;
}


/**解析GetMnProductPaperListRsp
 */
public PaperList explainGetMnProductPaperList(String response) 
{
	// Unlike the index parser, the list object exists before parsing, but the catch still replaces
	// it with null on any exception.
	PaperList ret = new PaperList();
	try
	{
		XmlNode root = new XmlNode();
		root = XmlParser.parse(response);
		XmlNode mainNode = root.getChild("GetMnProductPaperListRsp");
		XmlNode countNode = mainNode.getChild("PaperCount");
		String countStr = getStringContent("historyPaperInfos.PaperCount", countNode);
		// PaperCount is optional: when it is missing or empty, count keeps its default. A
		// non-numeric count throws and makes the whole result null.
		if(CommonUtils.isEmptyString(countStr) == false)
		{
			ret.count = Integer.parseInt(countStr);
		}
		XmlNode listNode = mainNode.getChild("PaperList");
		
		// PaperList is required; without it the loop condition throws and the method returns null.
		for(int i=0; i<listNode.getChildren().size(); i++)
		{
			PaperInfo pInfo = new PaperInfo();
			XmlNode node1 = listNode.getChildAt(i);
			XmlNode n1 = node1.getChild("paperPublishTime");
			XmlNode n2 = node1.getChild("paperId");
			XmlNode n3 = node1.getChild("paperKey");
			XmlNode n4 = node1.getChild("newsKey");
			XmlNode n5 = node1.getChild("paperTitle");
			XmlNode n6 = node1.getChild("paperSize");
			XmlNode n7 = node1.getChild("paperCover");
			XmlNode n8 = node1.getChild("paperUrl");
			pInfo.paperTime = getStringContent("bxml_paperTime", n1);
			pInfo.paperId = getStringContent("bxml_paperId", n2);
			pInfo.paperKey = getStringContent("bxml_paperKey", n3);
			pInfo.newsKey = getStringContent("bxml_newsKey", n4);
			pInfo.paperTitle = getStringContent("bxml_paperTitle", n5);
			pInfo.paperSize = getStringContent("bxml_paperSize", n6);
			pInfo.paperCover = getStringContent("bxml_paperTime", n7);
			pInfo.paperUrl = getStringContent("bxml_paperUrl", n8);
			ret.papers.add(pInfo);
			Logger.i("DataBaseManager", "paperInfo="+pInfo.toString());
		}
			
	}
    catch(Exception ex)
    {
    	ex.printStackTrace();
    	ret = null;
    }
	return ret;
}
public ProductInfo explainGetNewsList(String response, String coverImage, String coverInfo) 
{
	Logger.d("DataBaseManager", "explainGetNewsListRsp="+response);
	ProductInfo ret =  null;
	try
	{
		ret = new ProductInfo();
		XmlNode root = new XmlNode();
		root = XmlParser.parse(response);
		XmlNode mainNode = root.getChild("GetNewsListRsp");
		// A response whose root is not GetNewsListRsp returns an empty ProductInfo rather than
		// null.
		if(mainNode != null)
		{
			//读取标题和标题图片
			XmlNode n0 = root.getChild("title");
			XmlNode n7 = root.getChild("titleImage");
			ret.productId   = getStringContent("bxml_productTitle", n0);
			ret.productName = getStringContent("bxml_productTitleImage", n7);
			
			//读取索引列表
			XmlNode subNode = root.getChild("CatalogList");
			if(subNode != null)
			{
				for(int i=0; i<subNode.getChildren().size(); i++)
				{
					XmlNode node1 = subNode.getChildAt(i);
					PageInfo2 paperEntry = new PageInfo2();
					XmlNode n1 = node1.getChild("isSelected");
					XmlNode n2 = node1.getChild("catalogId");
					XmlNode n3 = node1.getChild("catalogName");
					// isSelected and catalogId are stored as numbers in start and count, so
					// missing or non-numeric values become 0. The catalog name is stored in key.
					paperEntry.start     = parseIntSafe(getStringContent("bxml_productClass",n1));
					paperEntry.count   = parseIntSafe(getStringContent("bxml_productId", n2));
					paperEntry.key   = getStringContent("bxml_productImage",n3);
					ret.papers.add(paperEntry);
				}
				
			}
			
			XmlNode newsListNode = root.getChild("BlockList");
			// BlockList is required once the response root matches; if it is absent, the loop
			// condition throws and the method returns null.
			for(int i=0; i<newsListNode.getChildren().size(); i++)
			{
				XmlNode node1 = newsListNode.getChildAt(i);
				NewsItem newsList = new NewsItem();
				XmlNode n1 = node1.getChild("blockID");
				XmlNode n2 = node1.getChild("blockName");
				XmlNode n3 = node1.getChild("topicId");
				XmlNode n4 = node1.getChild("blockNameImage");
				XmlNode n5 = node1.getChild("blockType");
				XmlNode n6 = node1.getChild("isMore");
				XmlNode nExpand = node1.getChild("isExpand");
				newsList.coverInfo = coverInfo;
				newsList.coverImage = coverImage;
				
				newsList.newsKey  =  getStringContent("bxml_blockID",n1);
				newsList.summary   = getStringContent("bxml_topicId",n3);
				newsList.style   = parseIntSafe(getStringContent("bxml_blockType",n5));
				newsList.title     = getStringContent("bxml_blockName",n2);
				newsList.imageUrl     = getStringContent("bxml_blockNameImage",n4);
				
				// These flags use getBooleanContent, so only the text true sets them. This differs
				// from explainGetMnPaperIndex, which treats any nonzero number as true.
				newsList.isRead = getBooleanContent(n6);
				
				newsList.isFavorite = getBooleanContent(nExpand);
				
				//开始读取 ContentInfoList
				XmlNode contentInfoListNode = node1.getChild("ContentInfoList");
				if(contentInfoListNode != null)
				{
					for(int j=0; j<contentInfoListNode.getChildren().size(); j++)
					{
						XmlNode contentInfo = contentInfoListNode.getChildAt(j);
						Section newsEntry = new Section();
						
						XmlNode n11 = contentInfo.getChild("contentID");
						newsEntry.title = getStringContent("bxml_contentID", n11);
						
						//读取 ContentParamList
						XmlNode param = contentInfo.getChild("ContentParamList");
						if(param != null)
						{
							// Children of ContentParamList are not checked by tag name here. Any
							// child without both name and value is skipped through the empty
							// catch.
							for(int par=0; par<param.getChildren().size(); par++)
							{
								XmlNode cpParam = param.getChildAt(par);
								try {
									XmlNode n22 = cpParam.getChild("name");
									XmlNode n23 = cpParam.getChild("value");
									
									BasicNameValuePair b = new BasicNameValuePair(""+n22.getText(), ""+n23.getText());
									newsEntry.items.add(b);
								} catch (Exception e) {
								}
							}
						}
						newsList.blocks.add(newsEntry);
					}
				}
				
				//添加到链表 catalogs
				ret.catalogs.add(newsList);
			}
		}
	}
	catch(Exception ex)
	{
		ex.printStackTrace();
		ret = null;
	}
	return ret;
}
/**解析GetNotifyRsp响应
 */
public ItemList explainGetNotify(String response) 
{
	Logger.d("DataBaseManager", "explainGetNotify="+response);
	// Always returns an ItemList; after an exception it keeps the notifications and commands
	// already added.
	ItemList ret = new ItemList();
	try
	{
		XmlNode root = new XmlNode();
		root = XmlParser.parse(response);
		XmlNode node = root.getChild("GetNotifyRsp");
		XmlNode subNode = node.getChild("NotifyList");
		//读取Notify内容
		if(subNode!=null)
		{
			// Only children named notify, ignoring case, are read. Each must have all eight
			// subtags, or the resulting NullPointerException ends the parse, and later
			// notifications and the whole CommandList are dropped.
			for(int i=0; i<subNode.getChildren().size(); i++)
			{
				XmlNode item = subNode.getChildAt(i);
				if(item.getName().equalsIgnoreCase("notify"))
				{
					XmlNode n1 = item.getChild("type");
					XmlNode n2 = item.getChild("title");
					XmlNode n3 = item.getChild("destID");
					XmlNode n4 = item.getChild("desc");
					XmlNode n5 = item.getChild("timestamp");
					XmlNode n6 = item.getChild("productId");
					XmlNode n7 = item.getChild("productType");
					XmlNode n8 = item.getChild("catalogId");
					Notify item2 = new Notify();
					item2.type        = n1.getText();
					item2.title       = n2.getText();
					item2.destId      = n3.getText();
					item2.desc        = n4.getText();
					item2.timestamp   = n5.getText();
					item2.productId   = n6.getText();
					item2.productType = n7.getText();
					item2.catalogId   = n8.getText();
					ret.items.add(item2);
				}
			}
		}
	
		//读取CommandList
		XmlNode subNode2 = node.getChild("CommandList");
		if(subNode2!=null)
		{
			for(int i=0; i<subNode2.getChildren().size(); i++)
			{
				XmlNode item = subNode2.getChildAt(i);
				if(item.getName().equalsIgnoreCase("CommandInfo"))
				{
					XmlNode n1 = item.getChild("command");
					XmlNode n2 = item.getChild("timestamp");
					// Each command becomes a KeyValue, with the command text as key and its
					// timestamp as value.
					KeyValue n = new KeyValue();
					n.key = n1.getText();
					n.value = n2.getText();
					ret.subItems.add(n);
				}
			}		
		}
	}
	catch(Exception ex)
	{
		ex.printStackTrace();
	}
	return ret;
}
public Catalog explainGetComment(String response) 
{
	Logger.d("DataBaseManager", "explainGetComment="+response);
	Catalog ret = null;
	try
	{
		XmlNode root = new XmlNode();
		root = XmlParser.parse(response);
		ret = new Catalog();
		XmlNode mainNode = root.getChild("GetCommentRsp");
		// total is required; a missing total node throws and the result becomes null. Its text is
		// kept as a string in catalogId.
		XmlNode total = mainNode.getChild("total");
		ret.catalogId = total.getText();
		XmlNode subNode = mainNode.getChild("CommentList");
		if(subNode != null)
		{
			for(int i=0; i<subNode.getChildren().size(); i++)
			{	
				XmlNode item = subNode.getChildAt(i);
				if(item.getName().equalsIgnoreCase("Comment"))
				{
					XmlNode n1 = item.getChild("commentID");
					XmlNode n2 = item.getChild("fromUser");
					XmlNode n3 = item.getChild("nickName");
					XmlNode n4 = item.getChild("time");
					XmlNode n5 = item.getChild("content");
					PaperEntry pEntry = new PaperEntry();
					// Comment fields go into PaperEntry fields by position: commentID into
					// paperKey, fromUser into paperId, nickName into paperTime, time into
					// paperTitle and content into paperUrl.
					pEntry.paperKey = n1.getText();
					pEntry.paperId  = n2.getText();
					pEntry.paperTime = n3.getText();
					pEntry.paperTitle = n4.getText();
					pEntry.paperUrl   = n5.getText();
					ret.newsList.add(pEntry);
				}
			}
		}
	}
	catch(Exception ex)
	{
		ex.printStackTrace();
		ret = null;
	}
	return ret;
}
public Vector explainGetMnProductIndexPage(String response) 
{
	Logger.d("DataBaseManager", "explainGetMnProductIndexPageRsp="+response);
	Vector ret = null;
	try
	{
		ret = new Vector();
		XmlNode root = new XmlNode();
		root = XmlParser.parse(response);
		
		XmlNode mainNode = root.getChild("GetMnProductIndexPageRsp");
		// ProductList is looked up on the parsed root, not on mainNode. A response with a
		// different root yields an empty Vector, while a matching root without ProductList throws
		// and yields null.
		if(mainNode != null){
			XmlNode subNode = root.getChild("ProductList");
			for(int i=0; i<subNode.getChildren().size(); i++)
			{
				XmlNode node1 = subNode.getChildAt(i);
				
				ProductInfo2 productInfo = new ProductInfo2();
				XmlNode n1 = node1.getChild("productClass");
				XmlNode n2 = node1.getChild("productId");
				XmlNode n3 = node1.getChild("productImage");
				XmlNode n4 = node1.getChild("productName");
				XmlNode n5 = node1.getChild("productCoverImage");
				XmlNode n6 = node1.getChild("productCoverImageInfo");
				XmlNode n7 = node1.getChild("destId");
				XmlNode n8 = node1.getChild("title");
				XmlNode n9 = node1.getChild("catalogId");
				// Several values are written to two or three ProductInfo2 fields at once, so code
				// reading either name sees the same value.
				productInfo.productClass     = productInfo.type = getStringContent("bxml_productClass",n1);
				productInfo.productId       = productInfo.id = getStringContent("bxml_productId",n2);
				productInfo.productImage    = productInfo.iconUrl = productInfo.url = getStringContent("bxml_productImage",n3);
				productInfo.productName  = productInfo.name = getStringContent("bxml_productName",n4);
				productInfo.productCoverImage  = productInfo.imageUrl = getStringContent("bxml_productCoverImage",n5);
				productInfo.productCoverImageInfo = productInfo.newsContent = getStringContent("bxml_productCoverImageInfo",n6);
				productInfo.destId          = getStringContent("bxml_destId",n7);
				productInfo.title           = productInfo.newsTitle = getStringContent("bxml_title",n8);
				productInfo.catalogId       = getStringContent("bxml_catalogId", n9);
				ret.add(productInfo);
			}
		}
		//将“视窗故事”移到列表最前
		for(int i=0; i<ret.size(); i++)
		{
			ProductInfo2 pInfo = (ProductInfo2)ret.elementAt(i);
			if("视窗故事".equals(pInfo.productName))
			{
				ret.remove(i);
				ret.add(0, pInfo);
				break;
			}
		}
	}
	catch(Exception ex)
	{
		ex.printStackTrace();
		ret = null;
	}
	return ret;
}
/**解析CheckVersionRsp响应
 */
public VersionInfo explainCheckVersionInfo(String response)  
{
	Logger.d("DataBaseManager", "explainCheckVersionInfo="+response);
	// Null is returned when ClientInfo or VersionInfo is missing, or when the parse fails before
	// VersionInfo is created.
	VersionInfo ret = null;
	try
    {	
    	XmlNode root = new XmlNode();
		root = XmlParser.parse(response);
		XmlNode mainNode = root.getChild("CheckVersionRsp");
		XmlNode clientInfo = mainNode.getChild("ClientInfo");
		if(clientInfo != null)
		{
			XmlNode versionInfoNode = clientInfo.getChild("VersionInfo");
			if(versionInfoNode != null)
			{
				ret = new VersionInfo();
				XmlNode n1 = versionInfoNode.getChild("showInfo");
				XmlNode n2 = versionInfoNode.getChild("url");
				XmlNode n3 = versionInfoNode.getChild("version");
				XmlNode n4 = versionInfoNode.getChild("fileKey");
				XmlNode n5 = versionInfoNode.getChild("updateType");
				XmlNode n6 = versionInfoNode.getChild("timestamp");
				XmlNode n7 = versionInfoNode.getChild("releasenote");
				
				ret.showInfo = ret.message = getStringContent("bxml_showInfo",n1);
				ret.url = getStringContent("bxml_AppUrl",n2);
				ret.version = getStringContent("bxml_version",n3);
				ret.fileKey = getStringContent("bxml_fileKey",n4);
				ret.releaseNote = ret.notice = getStringContent("bxml_releasenote", n7);
				
				String updateType = getStringContent("bxml_updateType",n5);
				if(CommonUtils.isEmptyString(updateType) == false)
				{
					// A non-numeric updateType throws after ret already exists. The catch keeps
					// ret, so the caller gets a VersionInfo with timestamp unset, not null.
					ret.updateType = Integer.parseInt(updateType);
				}
				ret.timestamp = getStringContent("bxml_timestamp",n6);			
			}
		}
	}
	catch(Exception ex)
	{
		ex.printStackTrace();
	}
    return ret;
}
/** 解析 GetFavoriteRsp，将返回的数据存进 Vector
 */
public Vector explainGetFavorite(String response)
{
	Logger.d("DataBaseManager", "explainGetFavorite="+response);
	// Always returns a Vector; after an exception it holds the favorites read so far. A missing
	// FavoriteList gives an empty Vector.
	Vector ret = new Vector();
	try
	{
		XmlNode root = new XmlNode();
		root = XmlParser.parse(response);
		XmlNode node = root.getChild("GetFavoriteRsp");
	    XmlNode subNode = node.getChild("FavoriteList");
		if(subNode != null)
		{
			int nodeCount = subNode.getChildren().size();
			for(int i=0; i<nodeCount; i++)
			{
				XmlNode subNode2 = subNode.getChildAt(i);
				ClientSettings cs = new ClientSettings();
				XmlNode n1 = subNode2.getChild("productId");
				XmlNode n2 = subNode2.getChild("newsKey");
				XmlNode n3 = subNode2.getChild("newsTitle");
				XmlNode n4 = subNode2.getChild("type");
				XmlNode n5 = subNode2.getChild("abstract");
				XmlNode n6 = subNode2.getChild("imageUrl");
				// Favorite fields are stored in ClientSettings fields by position: productId into
				// userId, newsKey into cookie, newsTitle into clientHash, type into mainPageMode,
				// abstract into channelId and imageUrl into bearType.
				cs.userId     = getStringContent("bxml_productId", n1);
				cs.cookie     = getStringContent("bxml_newsKey", n2);
				cs.clientHash = getStringContent("bxml_newsTitle", n3);
				cs.mainPageMode = getStringContent("bxml_type", n4);
				cs.channelId     = getStringContent("bxml_abstract_", n5);
				cs.bearType = getStringContent("bxml_imageUrl", n6);
				ret.add(cs);
			}
		}
	}
	catch(Exception ex)
	{
		ex.printStackTrace();
	}
	return ret;
}

public String explainGetCommentCount(String response)
{
	Logger.d("DataBaseManager", "explainGetCommentCount="+response);
	// The default "0" is returned when parsing fails or when GetCommentCountRsp or its total child
	// is missing. Otherwise the total's text is returned unchanged, without any check that it is
	// numeric.
	String ret = "0";
	try
	{
		XmlNode root = new XmlNode();
		root = XmlParser.parse(response);
		XmlNode node = root.getChild("GetCommentCountRsp");
		XmlNode t = node.getChild("total");
		ret = t.getText();
	}
	catch(Exception ex)
	{
		ex.printStackTrace();
	}
	return ret;
}
}
