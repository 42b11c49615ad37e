/*
 * Multi-trip search condition: a list of single-trip queries, which
 * FlyQueryData.buildFlyQueryDataJsonArr can turn into JSON.
 */
package com.almenex.traval.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 多点行程搜索条件
 *
 */
@SuppressWarnings("serial")
public class MoreQueryFlightData implements Serializable{

	public List<FlyQueryData> flyQueryDatas;
}
