/*
 * Declares no fields, so it carries no data and serves only as a type.
 */
package com.rallatec.cartoon.mankan.module.pay.bean;

public class BatchBuyResultBean {
}
