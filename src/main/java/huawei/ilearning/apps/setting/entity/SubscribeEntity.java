/*
 * Data entity for one node of a subscription tree, used in three ways: as a row of the
 * subscribecache table, as a Parcelable passed between Android components, and as the holder of
 * request paths and parameter key lists. Those key lists are registered in the inherited
 * REQUEST_PARAMS_KEY map once, when the class loads. Nodes nest through il_childrenList, and
 * parceling recurses through CREATOR for each child, so a whole subtree is written and read
 * together.
 */
package huawei.ilearning.apps.setting.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.it.ilearning.engine.db.annotation.Table;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.util.ArrayList;

@Table(name="subscribecache")
public class SubscribeEntity extends BaseRequestEntity implements Parcelable{

   public static String GET_ALL_SUBSCRIBE = "imobile/lableService/labelService/getLableTreeList";
   public static final String[] GET_ALL_SUBSCRIBE_PARAM_KEY = {};

   public static String SUBMIT_MY_SUBSCRIBE = "imobile/lableService/labelService/asyncSaveSubscribe";
   public static final String[] SUBMIT_MY_SUBSCRIBE_PARAM_KEY = {"jobId","productId","deptId","gennallyId"};

   public static String GET_ALL_CACHE = "";
   public static final String[] GET_ALL_CACHE_PARAM_KEY = {};

   public static String GET_ROOT_CACHE = "";
   public static final String[] GET_ROOT_CACHE_PARAM_KEY = {};

   static{
	   // Maps each request path to its parameter key array in the inherited map; the static block
	   // runs once, on first initialisation of the class.
	   REQUEST_PARAMS_KEY.put(SubscribeEntity.GET_ALL_SUBSCRIBE,SubscribeEntity.GET_ALL_SUBSCRIBE_PARAM_KEY);
	   REQUEST_PARAMS_KEY.put(SubscribeEntity.SUBMIT_MY_SUBSCRIBE,SubscribeEntity.SUBMIT_MY_SUBSCRIBE_PARAM_KEY);

	   REQUEST_PARAMS_KEY.put(SubscribeEntity.GET_ALL_CACHE,SubscribeEntity.GET_ALL_CACHE_PARAM_KEY);
	   REQUEST_PARAMS_KEY.put(SubscribeEntity.GET_ROOT_CACHE,SubscribeEntity.GET_ROOT_CACHE_PARAM_KEY);
   }
   
   public int il_type;
   
   public String il_eName;
   
   public int il_id;
   
   public int il_isSelected;
   
   public String il_name;
   
   public int il_treeHeight;
   
   /**
    * Child nodes, null after the no-argument constructor until assigned; written as a typed list,
    * so a null list is read back as null rather than empty.
    */
   public ArrayList<SubscribeEntity> il_childrenList;
   
   public SubscribeEntity(){
	   
   }

   /**
    * Reads fields in exactly the order writeToParcel writes them; changing one side without the
    * other shifts every later value read.
    */
   public SubscribeEntity(Parcel in){
      this.il_type = in.readInt();
      this.il_eName = in.readString();
      this.il_id = in.readInt();
      this.il_isSelected = in.readInt();
      this.il_name = in.readString();
      this.il_treeHeight = in.readInt();
      this.il_childrenList = in.createTypedArrayList(SubscribeEntity.CREATOR);
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.il_type);
      dest.writeString(this.il_eName);
      dest.writeInt(this.il_id);
      dest.writeInt(this.il_isSelected);
      dest.writeString(this.il_name);
      dest.writeInt(this.il_treeHeight);
      dest.writeTypedList(this.il_childrenList);
   }
   
   public static final Parcelable.Creator<SubscribeEntity> CREATOR = new Parcelable.Creator<SubscribeEntity>() {
               public SubscribeEntity createFromParcel(Parcel in) {
                   return new SubscribeEntity(in);
               }

               public SubscribeEntity[] newArray(int size) {
                   return new SubscribeEntity[size];
               }
           };
}
