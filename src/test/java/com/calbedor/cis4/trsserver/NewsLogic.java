package com.calbedor.cis4.trsserver;

import com.calbedor.cis4.trsserver.impl.TRSServerSearchLogicImpl;

import java.util.List;

/** A caller's search logic: rows come back as News beans. */
public class NewsLogic extends TRSServerSearchLogicImpl {
	public Class getEntityClass() {
		return News.class;
	}

	public String loadFile(List news) {
		return objectsToTRSLoadFile(news);
	}
}
