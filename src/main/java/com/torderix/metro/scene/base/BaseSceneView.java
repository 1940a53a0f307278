package com.torderix.metro.scene.base;

/**
 * 场景模块视图的标记接口
 */
public interface BaseSceneView {
}
