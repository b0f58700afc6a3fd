/*
 * Maps layout resource ids and root view tags to the generated binding classes for eight layouts.
 * getDataBinder takes a layout id and an inflated root view, checks that the view's tag names the
 * same layout, and builds the matching binding. getLayoutId goes the other way, from a tag string
 * back to a layout id through a static map. convertBrIdToString turns a numeric binding-variable
 * id into its name by array index, and both lookup tables live in nested holder classes that the
 * JVM initializes on first access.
 */
package android.databinding;

import android.view.View;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.databinding.ActivityAuthorBinding;
import com.rallatec.cartoon.mankan.databinding.ActivityBookDownloadBinding;
import com.rallatec.cartoon.mankan.databinding.ActivityChapterSelectionBinding;
import com.rallatec.cartoon.mankan.databinding.ActivityPunchInBinding;
import com.rallatec.cartoon.mankan.databinding.LayoutBookDownloadHeaderBinding;
import com.rallatec.cartoon.mankan.databinding.LayoutChapterDownloadItemBinding;
import com.rallatec.cartoon.mankan.databinding.LayoutChapterItemBinding;
import com.rallatec.cartoon.mankan.databinding.LayoutChapterSelectionHeaderBinding;

import java.util.HashMap;

class DataBinderMapperImpl extends DataBinderMapper {
  public DataBinderMapperImpl() {
  }

  /**
   * Each case reads the root view's tag and requires it to be exactly "layout/<layout name>_0". A
   * null tag throws RuntimeException, and any other tag throws IllegalArgumentException naming the
   * layout. A layout id outside the eight cases returns null rather than throwing, so callers must
   * handle null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    switch(layoutId) {
      case  R.layout.activity_author: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new java.lang.RuntimeException("view must have a tag");
        }
        // equals is called on the literal, so a tag that is not a String fails the match and
        // reaches the IllegalArgumentException below.
        if ("layout/activity_author_0".equals(tag)) {
          return new ActivityAuthorBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_author is invalid. Received: " + tag);
      }
      case  R.layout.activity_book_download: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new java.lang.RuntimeException("view must have a tag");
        }
        if ("layout/activity_book_download_0".equals(tag)) {
          return new ActivityBookDownloadBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_book_download is invalid. Received: " + tag);
      }
      case  R.layout.activity_chapter_selection: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new java.lang.RuntimeException("view must have a tag");
        }
        if ("layout/activity_chapter_selection_0".equals(tag)) {
          return new ActivityChapterSelectionBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_chapter_selection is invalid. Received: " + tag);
      }
      case  R.layout.activity_punch_in: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new java.lang.RuntimeException("view must have a tag");
        }
        if ("layout/activity_punch_in_0".equals(tag)) {
          return new ActivityPunchInBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_punch_in is invalid. Received: " + tag);
      }
      case  R.layout.layout_book_download_header: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new java.lang.RuntimeException("view must have a tag");
        }
        if ("layout/layout_book_download_header_0".equals(tag)) {
          return new LayoutBookDownloadHeaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_book_download_header is invalid. Received: " + tag);
      }
      case  R.layout.layout_chapter_download_item: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new java.lang.RuntimeException("view must have a tag");
        }
        if ("layout/layout_chapter_download_item_0".equals(tag)) {
          return new LayoutChapterDownloadItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_chapter_download_item is invalid. Received: " + tag);
      }
      case  R.layout.layout_chapter_item: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new java.lang.RuntimeException("view must have a tag");
        }
        if ("layout/layout_chapter_item_0".equals(tag)) {
          return new LayoutChapterItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_chapter_item is invalid. Received: " + tag);
      }
      case  R.layout.layout_chapter_selection_header: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new java.lang.RuntimeException("view must have a tag");
        }
        if ("layout/layout_chapter_selection_header_0".equals(tag)) {
          return new LayoutChapterSelectionHeaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_chapter_selection_header is invalid. Received: " + tag);
      }
    }
    // Reached only when layoutId matches none of the eight cases.
    return null;
  }

  /**
   * The multi-root variant returns null for every layout id, so none of these layouts is bound
   * from an array of root views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }

  /**
   * This reverses the tag check in getDataBinder, and a null tag or a tag missing from the map
   * yields 0. For example, "layout/activity_author_0" gives R.layout.activity_author, while
   * "layout/activity_author_1" gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The lookup result stays boxed until after the null check, since unboxing a missing entry
    // directly would throw NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * The id is used directly as an index into InnerBrLookup.sKeys. So 4 returns "editMode" and 0
   * returns "_all", while a negative id or an id of 7 or more returns null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
      return InnerBrLookup.sKeys[localId];
    }
    return null;
  }

  /**
   * Binding variable names are ordered by their numeric id, and each string's position is its id,
   * so inserting or reordering entries changes what every id maps to.
   */
  private static class InnerBrLookup {
    static String[] sKeys = new String[]{
      "_all"
      ,"checked"
      ,"download_status"
      ,"downloaded_num"
      ,"editMode"
      ,"net_status"
      ,"vm"};
  }

  /**
   * The tag-to-layout-id table holds the eight tags that getDataBinder accepts, and each key must
   * match the string its case compares against, or the two methods disagree.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The map is sized for its eight entries and filled once by the static initializer below, and
     * this class only reads it afterward.
     */
    static HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);

    static {
      sKeys.put("layout/layout_chapter_selection_header_0", R.layout.layout_chapter_selection_header);
      sKeys.put("layout/layout_book_download_header_0", R.layout.layout_book_download_header);
      sKeys.put("layout/layout_chapter_item_0", R.layout.layout_chapter_item);
      sKeys.put("layout/activity_chapter_selection_0", R.layout.activity_chapter_selection);
      sKeys.put("layout/activity_author_0", R.layout.activity_author);
      sKeys.put("layout/layout_chapter_download_item_0", R.layout.layout_chapter_download_item);
      sKeys.put("layout/activity_book_download_0", R.layout.activity_book_download);
      sKeys.put("layout/activity_punch_in_0", R.layout.activity_punch_in);
    }
  }
}
