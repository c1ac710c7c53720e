package com.dornevan.cctv.bean.base;

import java.io.Serializable;

/**
 * QueryParms
 * Bean父类
 */
public class QueryParms implements Serializable {

}
