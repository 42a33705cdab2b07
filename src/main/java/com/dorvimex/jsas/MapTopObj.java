package com.dorvimex.jsas;

public class MapTopObj {
	ResObj tempR;
	int y = 0;
	int x = 0;
	int j = 0;
	int i = 0;
}
