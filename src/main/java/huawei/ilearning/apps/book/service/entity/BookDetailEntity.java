/*
 * Holds one book's details as returned by the book detail service. At class load it registers that
 * service path's single request parameter name in the REQUEST_PARAMS_KEY map inherited from
 * BaseRequestEntity. Apart from the text dump in toString, the fields are plain public values with
 * no logic.
 */
package huawei.ilearning.apps.book.service.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

/**书籍实体
 */
public class BookDetailEntity extends BaseRequestEntity implements Comparable<BookDetailEntity>{
	
	/**书籍详情接口
	 */
	public static String BOOK_DETAIL = "mobile/imbook/imbook/findBook";
	/**
	 * Parameter names sent with BOOK_DETAIL; with one entry, a detail request carries only the
	 * book id.
	 */
	public static final String[] BOOK_DETAIL_PARAMS_KEY = new String[] {"bookId"};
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
	public float bookSize;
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
		// Runs once, when the class is initialized, so the BOOK_DETAIL entry exists in
		// REQUEST_PARAMS_KEY only after this class has been loaded.
		REQUEST_PARAMS_KEY.put(BOOK_DETAIL, BOOK_DETAIL_PARAMS_KEY);
	}
	
	@Override
	public String toString() {
		return "BookStoreEntity [bookId=" + bookId + ", cover=" + cover
				+ ", bookTitle=" + bookTitle + ", bookCode=" + bookCode
				+ ", attachmentId=" + attachmentId + ", author=" + author
				+ ", price=" + price + ", description=" + description
				+ ", tag=" + tag + ", bookSize=" + bookSize + ", visitCount="
				+ visitCount + ", downCount=" + downCount + ", praiseCount="
				+ praiseCount + ", isTop=" + isTop + ", tagType=" + tagType
				+ ", isAdd=" + isAdd + "]";
	}

	@Override
	public int compareTo(BookDetailEntity another) {
		return 0;
	}
}
