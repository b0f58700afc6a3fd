/*
 * Event holding a code, with three TYPE constants defined beside it, a coin amount that defaults
 * to zero, and an untyped payload in obj.
 */
package com.rallatec.cartoon.mankan.module.pay.event;

public class ConsumeEvent {
    public static  final  int TYPE_CONSUME_REWARD_SUCCESS =1;
    public static  final  int TYPE_CONSUME_REMIND_SUCCESS =2;
    public static  final  int TYPE_CONSUME_PURCHASE_SUCCESS =3;

    public int consumeCoin =0;

    public ConsumeEvent() {
    }

    public int code ;
    public Object obj;
}
