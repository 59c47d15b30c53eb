package com.belrorex.main.treeImpls;
public class EmployeeTreeImpl {
}
