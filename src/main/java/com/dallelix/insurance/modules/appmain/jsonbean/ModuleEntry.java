/*
 * One menu category from the server, with its type, its description and the buttons it holds; the
 * menu editor sorts and marks these buttons.
 */
package com.dallelix.insurance.modules.appmain.jsonbean;

import com.dallelix.insurance.modulebase.DataBaseItem;

import java.util.List;

/**
 * 常用菜单分类入口
 */
public class ModuleEntry extends DataBaseItem {

  public String           menuType;    // 菜单类型
  public String           menuDesc;    // 菜单描述
  public List<MenuItem>   menuBtnList; // 菜单按钮列表

}
