/*
 * Adapts a list of ListAdapterItem groups, each holding AdapterItem children from readItems2(), to
 * an ExpandableListView, with an optional header view before the groups and an optional footer
 * view after them. Group positions are shifted by one while the header is visible, so most methods
 * compute hc (header count) and ic (item count) and map position p to items index p - hc,
 * returning the header, the footer or a default for positions outside that range. The class names
 * of items are collected into viewTypeNames, and a name's index is stored as the R.id.viewtype tag
 * on each view built, so a convertView or scrap view is reused only for an item of the same class.
 * The first getGroupView call with an ExpandableListView parent builds a RecycleBinCache that
 * reads that list's recycler by reflection.
 */
package com.zentezo.framework.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.zentezo.framework.data.AdapterItem;
import com.zentezo.framework.data.ListAdapterItem;
import com.zentezo.framework.util.Logger;
import com.zentezo.framework.util.ReflectionUtil;
import com.zentezo.newspaper.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExpandableItemAdapter extends BaseExpandableListAdapter
{

	private final String TAG = ExpandableItemAdapter.class.getSimpleName();
	private View headerView;

	private View footerView;

	/**
	 * Held by reference, not copied, when taken in the constructor or in setItems on a null list,
	 * so a caller's later changes show up here after notifyDataSetChanged; entries are cast to
	 * ListAdapterItem.
	 */
	private List items;

	/**
	 * Class names of groups and children in first-seen order; a name's index is the view type
	 * value written into the R.id.viewtype tag.
	 */
	private List viewTypeNames;

	/**
	 * Filled lazily by getGroupTypeCount and emptied by rebuildTypeNames, so the next count call
	 * recomputes it.
	 */
	private List groupTypeNames;

	/**
	 * Filled lazily by getChildTypeCount and emptied by rebuildTypeNames.
	 */
	private List childTypeNames;

	/**
	 * The list last seen as parent in getGroupView; a different parent replaces it together with
	 * recycleBinCache.
	 */
	private ExpandableListView listView =null;
	private RecycleBinCache recycleBinCache=null;               //a reflect cache for android list view recycle

	/**
	 * Constructor
	 * 
	 * @param items
	 */
	public ExpandableItemAdapter(List items)
	{
		this.items = items;
		this.viewTypeNames = new ArrayList();
		this.childTypeNames = new ArrayList();
		this.groupTypeNames = new ArrayList();
		// Fills viewTypeNames from the initial items so views built before any setItems call
		// already get a type tag.
		rebuildTypeNames(true);

	}

	/**
	 * Used for both groups and children: returns the item's class-name index in viewTypeNames, or
	 * -1 for a class not seen since the last rebuild. For example, with viewTypeNames [GroupA,
	 * ChildB], a ChildB item gets 1.
	 */
	private int getChildViewType(AdapterItem item)
	{
		
		int vt=viewTypeNames.indexOf(item.getClass().getName());
		if(vt<0)
			return -1;
		return vt;
	}


	

	/**
	 * With clear false, existing names keep their indexes and new classes are appended, so tags
	 * already set on live views stay valid; with clear true, indexes restart at 0. Each group's
	 * class is added before its children's, all into one list, so a group class and a child class
	 * never share an index.
	 */
	private void rebuildTypeNames(boolean clear)
	{
		if (clear)
			viewTypeNames.clear();
		if (items != null)
		{
			// A null entry in items makes lai.getClass() throw a NullPointerException.
			for (final ListAdapterItem lai : (List<ListAdapterItem>) items)
			{
				if(!viewTypeNames.contains(lai.getClass().getName()))
					viewTypeNames.add(lai.getClass().getName());
				final List<AdapterItem> aiList = lai.readItems2();
				if (aiList != null)
				{
					for (final AdapterItem ai : aiList)
					{
						if(!viewTypeNames.contains(ai.getClass().getName()))
							viewTypeNames.add(ai.getClass().getName());
					}
				}
			}
		}
		groupTypeNames.clear();
		childTypeNames.clear();


	}

	/**
	 * The header counts only while VISIBLE, so changing its visibility shifts every group position
	 * by one.
	 */
	private boolean hasHeader()
	{
		return headerView != null && headerView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Like the header, the footer counts toward getGroupCount only while VISIBLE.
	 */
	private boolean hasFooter()
	{
		return footerView != null && footerView.getVisibility() == View.VISIBLE;
	}

	/**
	 * 清除列表实体对象
	 */
	public void clearItems()
	{
		// Notifies only when something was actually removed, but the type names are rebuilt either
		// way.
		if (items != null && items.size() > 0)
		{
			items.clear();
			this.notifyDataSetChanged();
		}
		rebuildTypeNames(true);
	}

	/**
	 * 设置尾视图的可见性
	 * 
	 * @param visibility
	 */
	public void setFooterVisibility(int visibility)
	{
		if (footerView != null)
		{
			// Notifies only on a real change, because getGroupCount includes the footer only while
			// it is VISIBLE.
			boolean dataChanged = footerView.getVisibility() != visibility;
			footerView.setVisibility(visibility);
			if (dataChanged)
				this.notifyDataSetChanged();
		}
	}

	/**
	 * 设置脚视图
	 * 
	 * @param view
	 */
	public void setFooterView(View view)
	{
		// Compares by identity, so setting the same view again does nothing; passing null removes
		// the footer.
		boolean dataChanged = footerView != view;
		footerView = view;
		if (dataChanged)
			this.notifyDataSetChanged();
	}

	/**
	 * 设置列表
	 */
	public void setItems(List items,boolean clear)
	{
		// When no list is held, the given list is adopted as is; otherwise its contents are copied
		// into the held list, replacing or appending depending on clear. Passing the held list
		// itself skips the copy, and passing null while a list is held makes addAll throw a
		// NullPointerException.
		if(this.items==null)
		{
			this.items=items;
		}
		else
		{
			if(items!=this.items)
			{
				if(clear)
					this.items.clear();
				this.items.addAll(items);
			}
		}
		// With clear false, the type indexes already handed out are kept and only new classes are
		// appended.
		rebuildTypeNames(clear);
		
		this.notifyDataSetChanged();
	}

	/**
	 * 返回列表
	 */
	public List getItems()
	{
		return this.items;
	}

	public boolean isGroupEnabled(int groupPosition)
	{
		// Header, footer and null groups give false. With the header visible and 3 items,
		// positions 1 to 3 map to items 0 to 2, while positions 0 and 4 give false.
		int hc = hasHeader() ? 1 : 0;
		int ic = items != null ? items.size() : 0;

		if (groupPosition >= hc && (groupPosition - hc) < ic)
		{
			ListAdapterItem group = (ListAdapterItem) items.get(groupPosition - hc);
			return group == null ? false : group.isEnabled();
		}
		return false;
	}

	/**
	 * Uses the same position mapping as isGroupEnabled but reports the group's isRefreshable().
	 */
	public boolean isGroupSelectable(int groupPosition)
	{
		int hc = hasHeader() ? 1 : 0;
		int ic = items != null ? items.size() : 0;

		if (groupPosition >= hc && (groupPosition - hc) < ic)
		{
			ListAdapterItem group = (ListAdapterItem) items.get(groupPosition - hc);
			return group == null ? false : group.isRefreshable();
		}
		return false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		// The header position returns the header view whatever childPosition is, and any position
		// past the items returns footerView, even when that view is hidden or null. A child index
		// out of range gives null.
		int hc = hasHeader() ? 1 : 0;
		int ic = items == null ? 0 : items.size();
		if (groupPosition < hc)
			return headerView;
		if ((groupPosition - hc) >= ic)
			return this.footerView;
		ListAdapterItem group = (ListAdapterItem) items.get(groupPosition - hc);
		if (group == null)
			return null;
		List ail = group.readItems2();
		if (ail == null || childPosition >= ail.size() || childPosition < 0)
			return null;
		return ail.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// The id is the child's index within its group, so ids repeat across groups; header,
		// footer, a null group or an out-of-range index give -1.
		int hc = hasHeader() ? 1 : 0;
		int ic = items == null ? 0 : items.size();
		if (groupPosition < hc)
			return -1;
		if ((groupPosition - hc) >= ic)
			return -1;
		ListAdapterItem group = (ListAdapterItem) items.get(groupPosition - hc);
		if (group == null)
			return -1;
		List ail = group.readItems2();
		if (ail == null || childPosition >= ail.size() || childPosition < 0)
			return -1;
		return (long) childPosition;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition)
	{

		// Looks the child's class up in childTypeNames, which only getChildTypeCount fills; a
		// non-AdapterItem child or an unlisted class gives -1.
		Object obj=getChild(groupPosition, childPosition);
		if(obj==null || !(obj instanceof AdapterItem))
			return -1;
		int t=childTypeNames.indexOf(obj.getClass().getName());
		
		
		return t;
	}

	@Override
	public int getChildTypeCount()
	{ 
		// Returns the cached count once childTypeNames is filled; otherwise it scans every child
		// and records the class of each whose getItemViewType() is non-negative. A count below 2
		// is raised by one, so one child class gives 2 and none gives 1, while classes A, B and C
		// give 3.
		if (items == null || items.size()==0)
			return 1; // header view or footerview
		else
		{
			if(childTypeNames.size()>0)
			{
				if(childTypeNames.size()<2)
					return childTypeNames.size()+1;
				else
					return childTypeNames.size();
			}
				
			int s=items.size();
			for(int i=0;i<s;i++)
			{
				ListAdapterItem gr=(ListAdapterItem) items.get(i);
				if(gr!=null)
				{
					List cls=gr.readItems2();
					if(cls!=null)
					{
						int ss=cls.size();
						for(int j=0;j<ss;j++)
						{
							AdapterItem adit=(AdapterItem) cls.get(j);
							if(adit!=null && adit.getItemViewType()>=0 && !childTypeNames.contains(adit.getClass().getName()))
								childTypeNames.add(adit.getClass().getName());
						}
					}
				}
				
			}
			if(childTypeNames.size()<2)
				return childTypeNames.size()+1;
			else
				return childTypeNames.size();
		}
		
	}
 
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent)
	{
		// Header and footer positions return null because they have no children. Unlike
		// getChildrenCount, this does not check readItems2() for null; the list only asks for
		// child positions below getChildrenCount, which is 0 for a null list.
		int hc = hasHeader() ? 1 : 0;
		int ic = items == null ? 0 : items.size();
		if (groupPosition < hc)
			return null;
		if ((groupPosition - hc) >= ic)
			return null;                 //  footer
		ListAdapterItem group = (ListAdapterItem) items.get(groupPosition - hc);
		if (group == null)
			return null;

		AdapterItem childItem = (AdapterItem) group.readItems2().get(childPosition);
		// A newly built view is tagged with its viewTypeNames index, or with null for an unknown
		// class, so it is never matched on reuse.
		if (convertView == null)
		{
			convertView = childItem.getView(childPosition, parent);
			Integer t=getChildViewType(childItem);
			if(t!=-1)
				convertView.setTag(R.id.viewtype, t);
			else
				convertView.setTag(R.id.viewtype, null);
		}
		else
		{
			// reuse the view only when its view type tag matches the item's
			Integer convertTag=(Integer) convertView.getTag(R.id.viewtype);
			Integer t=getChildViewType(childItem);
			// A convertView is updated in place only when its tag equals the item's type and is
			// not -1; otherwise the code tries to take a scrap view with the same tag from the
			// list's recycler and builds a new view with getView if none is found.
			if(convertTag!=null && convertTag.intValue()==t.intValue() && convertTag.intValue()!=-1)
			{
				childItem.updateView(convertView, childPosition, parent);
			}
			else
			{
				if (recycleBinCache != null)
				{
					convertView = recycleBinCache.getScrapView(childItem, false);
					if (convertView == null)
						convertView = childItem.getView(childPosition, parent);
				}
				else
				{
					convertView = childItem.getView(childPosition, parent);
				}
			
				Integer c=getChildViewType(childItem);
				if(c!=-1)
					convertView.setTag(R.id.viewtype, c);
				else
					convertView.setTag(R.id.viewtype, null);
			}
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{

		// Gives 0 for the header, the footer, a null group or a null child list.
		int hc = hasHeader() ? 1 : 0;
		int ic = items == null ? 0 : items.size();
		if (groupPosition < hc)
			return 0;
		if ((groupPosition - hc) >= ic)
			return 0;
		ListAdapterItem group = (ListAdapterItem) items.get(groupPosition - hc);
		if (group == null)
			return 0;
		List ail = group.readItems2();
		return ail == null ? 0 : ail.size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		// The header and footer views themselves are handed out as group objects at their
		// positions.
		int hc = hasHeader() ? 1 : 0;
		int ic = items == null ? 0 : items.size();
		if (groupPosition < hc)
			return headerView;
		if ((groupPosition - hc) >= ic)
			return this.footerView;
		return (ListAdapterItem) items.get(groupPosition - hc);
	}

	@Override
	public int getGroupCount()
	{
		// With the header visible, 5 items and a hidden footer, this gives 1 + 5 + 0 = 6.
		int hc = hasHeader() ? 1 : 0;
		int fc = hasFooter() ? 1 : 0;
		int ic = items == null ? 0 : items.size();
		return hc + ic + fc;
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		// The id is the position itself, so every id changes when the header appears or
		// disappears.
		return groupPosition;
	}


	@Override
	public int getGroupType(int groupPosition)
	{
		// The header and footer give -1 because they are Views, not ListAdapterItem instances.
		Object obj=getGroup(groupPosition);
		if(obj== null || !(obj instanceof ListAdapterItem))
			return -1;
		int t=groupTypeNames.indexOf(obj.getClass().getName());
		return t;
	}

	@Override
	public int getGroupTypeCount()
	{
		// Uses the same caching and the same raise-below-2 rule as getChildTypeCount, counting
		// group classes whose getItemViewType() is non-negative; a null entry in items throws a
		// NullPointerException here.
		if(items==null)
			return 1;                 //only header 
		else
		{
			if(groupTypeNames.size()>0)
			{
				if (groupTypeNames.size() < 2)
					return groupTypeNames.size() + 1;           // for header
				else
					return groupTypeNames.size();
			}

			int s=items.size();
			for(int i=0;i<s;i++)
			{
				ListAdapterItem gr=(ListAdapterItem) items.get(i);
				if(gr.getItemViewType()>=0 && !groupTypeNames.contains(gr.getClass().getName()))
					groupTypeNames.add(gr.getClass().getName());
			}
			if (groupTypeNames.size() < 2)
				return groupTypeNames.size() + 1;           // for header
			else
				return groupTypeNames.size();
		}
	}

	/**
	 * {@inheritDoc}
	 * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		// Before building the group view, this keeps the recycle cache bound to the current parent
		// list. The header and footer are returned as they are, and group views are tagged and
		// reused by the same rules as child views.
		int hc = hasHeader() ? 1 : 0;
		int ic = items == null ? 0 : items.size();
		if(parent instanceof ExpandableListView)
		{
			// Rebuilt whenever a different list is seen, so the reflected recycler always belongs
			// to the list asking for views; a parent of any other type leaves the cache unchanged.
			if(listView == null || listView!=(ExpandableListView) parent)
			{
				listView = (ExpandableListView) parent;
				recycleBinCache = new RecycleBinCache(listView);
			}
		}
		
		if (groupPosition < hc)
			return headerView;
		if ((groupPosition - hc) >= ic)
			return this.footerView;
		ListAdapterItem group = (ListAdapterItem) items.get(groupPosition - hc);
		final Integer key = -1;
		
		// A convertView that is the header or the footer is never reused for a group; a fresh
		// group view is built instead.
		if (convertView != null && convertView != headerView && convertView != this.footerView)
		{
			Integer convertTag = (Integer) convertView.getTag(R.id.viewtype);
			// The group's type comes from viewTypeNames through getChildViewType, not from
			// groupTypeNames.
			if (convertTag != null && convertTag.intValue() == getChildViewType(group) && convertTag.intValue() != -1)
			{
				group.updateView(convertView, groupPosition, parent);
			}
			else
			{
				if (recycleBinCache != null)
				{
					convertView = recycleBinCache.getScrapView(group, true);
					if (convertView == null)
						convertView = group.getView(groupPosition, parent);
				}
				else
				{
					convertView = group.getView(groupPosition, parent);
				}
				Integer gvt = getChildViewType(group);
				if (gvt != -1)
					convertView.setTag(R.id.viewtype, gvt);
				else
					convertView.setTag(R.id.viewtype, null);
			}
		}
		else
		{
			convertView = group.getView(groupPosition, parent);
			Integer gvt = getChildViewType(group);
			if (gvt != -1)
				convertView.setTag(R.id.viewtype, gvt);
			else
				convertView.setTag(R.id.viewtype, null);
		}
		
		boolean t = isGroupEnabled(groupPosition);
		convertView.setClickable(t == false);
		convertView.setEnabled(t != true);
		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{

		int hc = hasHeader() ? 1 : 0;
		int ic = items == null ? 0 : items.size();
		// Header, footer and null groups give false. childPosition is not range-checked, so an
		// out-of-range index throws from List.get.
		if ((groupPosition - hc) >= ic || groupPosition < hc)
			return false;
		ListAdapterItem group = (ListAdapterItem) items.get(groupPosition - hc);
		if (group == null)
			return false;
		List ail = group.readItems2();
		if (ail != null)
			return ((AdapterItem) ail.get(childPosition)).isEnabled();
		else
			return false;
	}

	/**
	 * 通过反射访问列表视图的回收站，从中复用已废弃的视图
	 */
	final class RecycleBinCache {

		/**
		 * The per-type scrap lists are the list's own objects, so removing a view here also
		 * removes it from the list's bin; the field stays null when reflection yields nothing, and
		 * getScrapView then returns null.
		 */
		ArrayList [] scrapViews ;
		Object recycler;

		RecycleBinCache(ExpandableListView view) {
			// Reads the private mRecycler field declared on android.widget.AbsListView; a null
			// result leaves scrapViews unset.
			recycler =  ReflectionUtil.getDeclaredFieldValue(view,"android.widget.AbsListView","mRecycler");
			if(recycler!= null)
			{
					Object obj=ReflectionUtil.getFieldValue(recycler, "mScrapViews");
					if(obj!= null && obj instanceof ArrayList[])
						scrapViews = (ArrayList[])obj;
			}
			

		}

	

		/**
		 * 从回收站中取出一个与指定项视图类型相同的视图并将其移出回收站
		 * 
		 * @param ai
		 *            需要视图的项
		 * @param isGroup
		 *            是否为组视图
		 * 
		 * @return 找到的视图，没有则返回null
		 */
		View getScrapView(AdapterItem ai,boolean isGroup)
		{
			// Searches every bucket, not just the one for a single type, and matches on the
			// R.id.viewtype tag rather than the bin's own type index. The first match is removed
			// and returned at once, so the iterator is never advanced after the list is modified.
			if (scrapViews == null || scrapViews.length==0)
			{
				return null;
			}
			int viewType=ExpandableItemAdapter.this.getChildViewType(ai);
		
			int s = scrapViews.length;
			
			for(int i=0;i<s;i++)
			{
				List vs=scrapViews[i];
				if(vs==null)
					continue;
				Iterator itor = vs.iterator();		
				while(itor.hasNext())
				{
					View v = (View) itor.next();
					Integer tag=(Integer) v.getTag(R.id.viewtype);
					
					if (tag!= null && tag.intValue() == viewType)
					{
						Logger.debug(TAG,"getScrapView for class="+ai.getClass().getSimpleName()+",isgroup="+isGroup);
						vs.remove(v);
						return v;
						
					}
				}
			}
			return null;

		}

	

	}
	
}
