/*
 * Represents one entry of the book store list. At class load it registers the parameter names for
 * the store list service and for the book log service. The fields match BookDetailEntity's, except
 * that the size field is named size rather than bookSize.
 */
package huawei.ilearning.apps.book.service.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

/**书城实体
 */
public class BookStoreEntity extends BaseRequestEntity implements Comparable<BookStoreEntity>{
	
	/**书城列表接口
	 */
	public static String BOOKSTORE_LIST = "mobile/imbook/imbook/listAllBook";
	/**
	 * The store list request sends bookTitle together with the paging pair currentPage and
	 * pageSize.
	 */
	public static final String[] BOOKSTORE_LIST_PARAMS_KEY = new String[] {"bookTitle", "currentPage", "pageSize"};
	
	public static String WRITE_OBJECT_LOG = "mobile/imbook/imbook/writeBookLog";
	/**
	 * Nine names; besides the six of BookEntity's reading-log entry, it adds time, timeZone and
	 * optversionNum.
	 */
	public static final String[] WRITE_OBJECT_LOG_PARAMS_KEY = new String[] {"targetId","targetType","visitEmp","visitType","readRate","readTime","time","timeZone","optversionNum"};
	
	/**书籍id */
	public int bookId;
	/**封面id */
	public int cover;
	/**标题 */
	public String bookTitle;
	/**如果是文字类型的，这里存的是书籍的编码 */
	public String bookCode;
	/**书籍主键 */
	public int attachmentId;
	/**作者 */
	public String author;
	/**书籍价格 */
	public Double price;
	/**书籍描述 */
	public String description;
	/**书籍阅读状态 */
	public String tag;
	/**书籍占用内存大小 */
	public float size;
	/**阅读数量 */
	public int visitCount;
	/**下载数量 */
	public int downCount;
	/**点赞数量 */
	public int praiseCount;
	/**判断是否追置顶 0不置顶，1置顶 */
	public int isTop;
	/**阅读状态0:新增，1:已读，2:有更新 */
	public int tagType;
	/**是否已经添加到书架 */
	public int isAdd;
	static {
		// Both entries exist in REQUEST_PARAMS_KEY only after this class has been initialized.
		REQUEST_PARAMS_KEY.put(BOOKSTORE_LIST, BOOKSTORE_LIST_PARAMS_KEY);
		REQUEST_PARAMS_KEY.put(WRITE_OBJECT_LOG, WRITE_OBJECT_LOG_PARAMS_KEY);
	}
	
	@Override
	public String toString() {
		return "BookStoreEntity [bookId=" + bookId + ", cover=" + cover
				+ ", bookTitle=" + bookTitle + ", bookCode=" + bookCode
				+ ", attachmentId=" + attachmentId + ", author=" + author
				+ ", price=" + price + ", description=" + description
				+ ", tag=" + tag + ", size=" + size + ", visitCount="
				+ visitCount + ", downCount=" + downCount + ", praiseCount="
				+ praiseCount + ", isTop=" + isTop + ", tagType=" + tagType
				+ ", isAdd=" + isAdd + "]";
	}

	@Override
	public int compareTo(BookStoreEntity another) {
		return 0;
	}
}
