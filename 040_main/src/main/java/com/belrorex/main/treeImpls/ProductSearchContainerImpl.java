package com.belrorex.main.treeImpls;
public class ProductSearchContainerImpl {
}
