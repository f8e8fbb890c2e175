/*
 * Describes a book on the user's bookshelf in two roles: as a row of the book_entity table, mapped
 * column by column through the annotations, and as a request entity. Its static block registers
 * the parameter names of the bookshelf list, the add/remove and the reading-log services.
 * Instances are built directly or rebuilt from a Parcel through CREATOR. The Parcel constructor
 * reads the fields in a fixed order. The user_account column is filled from the current session
 * rather than from any argument.
 */
package huawei.ilearning.apps.book.service.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.it.ilearning.engine.db.annotation.Column;
import com.huawei.it.ilearning.engine.db.annotation.Table;
import com.huawei.it.ilearning.sales.biz.vo.Session;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

/**书籍实体
 */
@Table(name = "book_entity", execAfterTableCreated = "CREATE UNIQUE INDEX index_name ON book_entity(book_id)")
public class BookEntity extends BaseRequestEntity{
	
	//获取书架列表接口
	public static String BOOKSHELF_LIST_SERVICES = "mobile/imbook/imbook/listMyBook?";
	/**
	 * The bookshelf list request is paged: it sends a page number and a page size.
	 */
	public static final String[] BOOKSHELF_LIST_PARAM_KEY = new String[] {"currentPage", "pageSize"};
	
	/**
	 * 添加删除书架接口
	 */
	//添加删除书架接口
	public static String ADD_OR_DELETE_BOOK_SERVICES = "mobile/imbook/imbook/manageMyBook?";
	public static final String[] ADD_OR_DELETE_BOOK_PARAM_KEY = new String[] {"operType", "bookId"};
	
	/**
	 * 阅读后阅读记录日志
	 */
	//阅读后阅读记录日志
	public static String READ_BOOK_LOG_SERVICES = "mobile/imbook/imbook/writeBookLog?";
	/**
	 * Six names for the reading log. This key keeps the trailing '?' of READ_BOOK_LOG_SERVICES, so
	 * it is a separate map entry from BookStoreEntity.WRITE_OBJECT_LOG, whose path lacks the '?'.
	 */
	public static final String[] READ_BOOK_LOG_PARAM_KEY = new String[] {"targetId", "targetType", "visitEmp", "visitType", "readRate", "readTime"};
	
	/**
	 * 用户唯一标识
	 */
	@Column(column = "user_account")
	public String userAccount = Session.getSession().getUserInfo().getW3HuaweiAccount();
	
	/**书籍id */
	@Column(column = "book_id")
	public int bookId;
	/**标题 */
	@Column(column = "book_title")
	public String bookTitle;
	/**作者 */
	@Column(column = "author")
	public String author;
	
	/**封面图片id */
	@Column(column = "cover")
	public String cover;
	
	/**
	 * Set by the five-argument constructor, and read as the last value of a Parcel.
	 */
	@Column(column = "read_rate")
	public int readRate;
	
	/**如果是文字类型的，这里存的是书籍的编码 */
	@Column(column = "book_code")
	public String bookCode;
	/**书籍主键 */
	@Column(column = "attachment_id")
	public String attachmentId;
	/**书籍价格 */
	@Column(column = "price")
	public Double price;
	/**书籍描述 */
	@Column(column = "description")
	public String description;
	/**书籍阅读状态 */
	@Column(column = "tag")
	public String tag;
	/**书籍占用内存大小 */
	@Column(column = "size")
	public Double size;
	/**阅读数量 */
	@Column(column = "visit_count")
	public int visitCount;
	/**下载数量 */
	@Column(column = "down_count")
	public int downCount;
	/**点赞数量 */
	@Column(column = "praise_count")
	public int praiseCount;
	private Integer isKnockOff;
	static {
		// The map keys are the exact path strings, trailing '?' included, so lookups must use
		// these same constants; the entries exist only once this class is initialized.
		REQUEST_PARAMS_KEY.put(BOOKSHELF_LIST_SERVICES, BOOKSHELF_LIST_PARAM_KEY);
		REQUEST_PARAMS_KEY.put(ADD_OR_DELETE_BOOK_SERVICES, ADD_OR_DELETE_BOOK_PARAM_KEY);
		REQUEST_PARAMS_KEY.put(READ_BOOK_LOG_SERVICES, READ_BOOK_LOG_PARAM_KEY);
	}
	
	public int fid;
	
	/**
	 * Every constructor, this one included, first runs the userAccount initializer, which reads
	 * the account from the current Session, so creating an entity requires a session with user
	 * info set.
	 */
	public BookEntity() {
	}
	
	/**
	 * Sets only bookId; every other field keeps its default of null or 0.
	 */
	public BookEntity(int id) {
		bookId = id;
	}
	
	public BookEntity(int id, String title, String author, String cover, int readRate) {
		this.bookId = id;
		this.bookTitle = title;
		this.author = author;
		this.cover = cover;
		this.readRate = readRate;
	}

	/**
	 * Reads 14 values in this order: bookId, then title, code, attachmentId and author as strings,
	 * then price as a double, then description, tag and cover, then size as a double, then four
	 * ints ending with readRate. The order must match the one the Parcel was written in, or values
	 * land in the wrong fields. price and size come from readDouble, so they are never null here;
	 * userAccount again comes from the session.
	 */
	public BookEntity(Parcel source) {
		this.bookId = source.readInt();
		this.bookTitle = source.readString();
		this.bookCode = source.readString();
		this.attachmentId = source.readString();
		this.author = source.readString();
		this.price = source.readDouble();
		this.description = source.readString();
		this.tag = source.readString();
		this.cover = source.readString();
		this.size = source.readDouble();
		this.visitCount = source.readInt();
		this.downCount = source.readInt();
		this.praiseCount = source.readInt();	
		this.readRate = source.readInt();
	}
	
	@Override
	public String toString() {
		return "BookEntity [userAccount=" + userAccount + ", bookId=" + bookId
				+ ", bookTitle=" + bookTitle + ", bookCode=" + bookCode
				+ ", attachmentId=" + attachmentId + ", author=" + author
				+ ", price=" + price + ", description=" + description + ", tag="
				+ tag + ", cover=" + cover + ", size=" + size + ", visitCount="
				+ visitCount + ", downCount=" + downCount + ", praiseCount="
				+ praiseCount + ", readRate=" + readRate + "]";
	}
	
	/**
	 * Lets Android rebuild a BookEntity through the Parcel constructor; newArray only allocates an
	 * empty array.
	 */
	public static final Parcelable.Creator<BookEntity> CREATOR = new Parcelable.Creator<BookEntity>(){

		@Override
		public BookEntity createFromParcel(Parcel source) {
			return new BookEntity(source);
		}

		@Override
		public BookEntity[] newArray(int size) {
			return new BookEntity[size];
		}
		
	};
}
