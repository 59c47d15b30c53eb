package com.belrorex.main.treetools;
public class TreeColumnDefinitionBean {
}
