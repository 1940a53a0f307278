/*
 * Contract for a presenter that is bound to a view of type T and later released from it.
 */
package com.torderix.metro.scene.base;

import android.support.annotation.NonNull;

public interface BaseScenePresenter<T extends BaseSceneView> {
	/**
	 * presenter绑定view关系
	 * @param view
	 */
	void attachView(@NonNull T view);

	/**
	 * presenter取消绑定view关系
	 */
	void detachView();
}
