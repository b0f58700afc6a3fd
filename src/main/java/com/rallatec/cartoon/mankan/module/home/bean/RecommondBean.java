package com.rallatec.cartoon.mankan.module.home.bean;

import com.dl7.recycler.entity.MultiItemEntity;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendBookInfo;

import java.util.List;

/**
 * A home-page section entry. getItemType reports the type field, not the value given to the
 * constructor, so the adapter layout follows whichever STYLE_ constant (9 to 20) is stored in
 * type.
 */
public class RecommondBean extends MultiItemEntity {

    /**
     * data : [{"book_status":"0","recommend_id":"505","sort":"2","recommend_object":"1","layout_style":"1","is_online":"2","book_title":"搬家来的大虫子","recommend_title":"测试专题1","book_id":"34", "gender":"2","is_book":"0","is_end":"2","first_chapter_id":"125","last_chapter_id":"250", "book_type":"2","classify_id":"1","classify_name":"穿越重生","cover_id":"827185934","cover_url":"","recommend_title_en":"test1", "recommend_start_time":"20190827","recommend_end_time":"20190928"}]
     * cur_page : 1
     * total_num : 1
     * total_page:1,
     *  num:10
     */
            public String img_url; //(string:广告图片链接)     详见 添加广告 接口FONT COLOR: RED;">如果不为空则显示广告功能入口显示    **/
            public String font_color;//(string:字体颜色, 必须为十六进制码)    详见 添加广告 接口,控制中间栏位文字的颜色
            public long end_time;//(int:结束时间)  既为广告时间
            public List<RecommendBookInfo> data;
            public String classify_name;
            public String classify_id;

            public int type;
            public static final int STYLE_BENQIZHUANTI=13;//(int:本期专题，样式类型[type  13])
    /*
    星--星
    星--星
    星--星    星--星
    星--星    星--星
     */

            public static final int STYLE_XIAOSHUOGAIBIAN=14;//(int:小说改编，样式类型[type  14])
    /*
    星  星--星
    你--好
    世--界    星--星
    星--星    星--星

     */

            public static final int STYLE_JINGPINGZHUANQU=15;//(int:精品专区，样式类型[type  15])

/*

    星--星
    你--好
    世--界
    星--星

 */

            public static final int STYLE_ZHENRENMAN=16;//(int:真人漫，样式类型[type  16])
    /*
    你--好  星--星
    世--界  星---星
     */

            public static final int STYLE_XINZUOQU=17;//(int:新作区，样式类型[type  17])
            public static final int STYLE_WANJIEQU=18;//(int:完结区，样式类型[type  18])

            public static final int STYLE_WOSHIFENLEI=19;//(int:我是分类，样式类型[type 19])   进入该栏位面板点击后为进入书库对应的分类
            public static final int STYLE_SIRENDINGZHI=20;//(int:私人订制，样式类型[type 20])    该栏位以横排推荐样式进行展示

            public static final int STYLE_BANNER = 9;//(int:banner，样式类型[type 9])     滑动进行选择，可进入图片链接
            public static final int STYLE_ZHUBIANMAOSITUIJIAN=10;//(int:主编猫寺推荐，样式类型[type 10])
    /*
    星--星
  你--好
  世--界
    星--星
     */

            public static final int STYLE_DUJIAZUOPING=11;//(int:独家作品，样式类型[type 11])
    /*
    星--星
  你--好
  世--界
    星--星
     */

            public static final int STYLE_XIANSHIMIANFEI=12;//(int:限时免费专区，样式类型[type 12])
    /*
    已领取
星--星
你--好
世--界  星--星
星--星  星--星
     */


    public RecommondBean() {
        // The default item type 1 only reaches the superclass; getItemType still returns the type
        // field, which is 0 until set.
        super(1);
    }

    public RecommondBean(int itemType) {
        super(itemType);
    }

    @Override
    public int getItemType() {
        return type;
    }

    /**
     * Non-static inner class, so an instance needs an enclosing RecommondBean; total_num is a
     * string while the other counters are ints.
     */
    public class MoreData {
        public String total_num;
        public int total_page;
        public int num;
        public int cur_page;


    }
}
