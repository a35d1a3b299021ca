/*
 * Test entity with a String id, a name, an Integer age and a birthday. The convenience constructor
 * boxes the age and fixes the birthday at epoch zero, which the tests check with getTime() == 0.
 * The no-argument constructor leaves every field null.
 */
package com.calbedor.cis4.rdb;

import java.util.Date;

/**
 * The test's mapped entity (rdb/Person.hbm.xml).
 */
public class Person {
	private String id;
	private String name;
	private Integer age;
	private Date birthday;

	public Person() {
	}

	public Person(String id, String name, int age) {
		this.id = id;
		this.name = name;
		this.age = new Integer(age);
		this.birthday = new Date(0);
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Integer getAge() { return age; }
	public void setAge(Integer age) { this.age = age; }
	public Date getBirthday() { return birthday; }
	public void setBirthday(Date birthday) { this.birthday = birthday; }
}
