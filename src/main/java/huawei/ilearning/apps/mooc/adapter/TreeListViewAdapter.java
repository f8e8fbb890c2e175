package huawei.ilearning.apps.mooc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import huawei.ilearning.apps.mooc.service.entity.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tree list over entities marked with @TreeNodeId, @TreeNodePid and @TreeNodeData. An entity
 * whose parent id names no other entity is a root. mNodes holds the rows shown: the roots, and
 * under each expanded node its children, all in the order the entities came. A click on a row
 * goes to the OnTreeNodeClickListener, which decides whether to call expandOrCollapse.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {
	protected Context mContext;

	protected LayoutInflater mInflater;

	/** The rows shown. */
	protected List<Node> mNodes = new ArrayList<Node>();

	private List<Node> mRoots = new ArrayList<Node>();

	private OnTreeNodeClickListener onTreeNodeClickListener;

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);
	}

	public TreeListViewAdapter(ListView mTree, Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// Row positions index mNodes directly, so the list must have no header rows.
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(mNodes.get(position), position);
				}
			}
		});
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	/**
	 * Builds the tree anew from the entities, every node closed.
	 */
	public void refresh(List<T> datas) throws IllegalAccessException {
		List<Node> all = new ArrayList<Node>();
		Map<String, Node> byId = new HashMap<String, Node>();
		// With duplicate ids both nodes are kept, but children attach to the later one, since byId
		// keeps the last.
		for (T data : datas) {
			Node node = new Node(data);
			all.add(node);
			byId.put(node.getId(), node);
		}
		// Nodes are made anew, so after a refresh every node is closed and earlier open states are
		// gone.
		mRoots = new ArrayList<Node>();
		for (Node node : all) {
			Node parent = byId.get(node.getpId());
			if (parent == null) {
				mRoots.add(node);
			} else {
				parent.getChildren().add(node);
			}
		}
		// Unlike expandOrCollapse, this does not call notifyDataSetChanged, so the caller must.
		mNodes = shown(mRoots, new ArrayList<Node>());
	}

	/**
	 * Depth first, parent before children. The children of a closed node stay hidden even if they
	 * are open themselves, and they come back open when the node reopens.
	 */
	private List<Node> shown(List<Node> nodes, List<Node> rows) {
		for (Node node : nodes) {
			rows.add(node);
			if (node.isExpand()) {
				shown(node.getChildren(), rows);
			}
		}
		return rows;
	}

	/**
	 * Opens or closes the node of the row; a leaf stays as it is.
	 */
	public void expandOrCollapse(int position) {
		Node node = mNodes.get(position);
		if (!node.getChildren().isEmpty()) {
			node.setExpand(!node.isExpand());
			// Rebuilt from the roots rather than spliced, so open descendants of the node reappear
			// with it.
			mNodes = shown(mRoots, new ArrayList<Node>());
			notifyDataSetChanged();
		}
	}

	/**
	 * The rows of the open nodes, in ascending order: opened one by one on a freshly built tree
	 * they give back the rows shown now.
	 */
	public List<Integer> getExpandPositions() {
		// Ascending order works because opening a row only inserts rows after it. Example: rows
		// A(open), A1, B(open), B1 give [0, 2]. Opening 0 yields A, A1, B, and then 2 is B. Open
		// nodes hidden under a closed ancestor are not listed.
		List<Integer> positions = new ArrayList<Integer>();
		for (int i = 0; i < mNodes.size(); i++) {
			if (mNodes.get(i).isExpand()) {
				positions.add(i);
			}
		}
		return positions;
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they change whenever a node opens or closes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getConvertView(mNodes.get(position), position, convertView, parent);
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
