package com.dornevan.cctv.bean.base;

import java.io.Serializable;

/**
 * QueryParams
 * Bean父类
 */
public class QueryParams implements Serializable {

}
