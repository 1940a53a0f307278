/*
 * Presenter contract: attachView binds a view of type T and detachView releases it.
 */
package com.torderix.metro.base.mvp;

import android.support.annotation.NonNull;

/**
 * 抽象表现层接口，用于定义一些通用api，如初始化操作
 *
 */

public interface BasePresenter <T extends BaseView>{
	/**
	 * 关联视图，初始化显示
	 * @param view 要关联的视图
	 */
	void attachView(@NonNull T view);

	void detachView();

}
