/*
 * Reuses the trainer profile screen with the mentor title and endpoints.
 */
package com.company.seektrain.activity;

/**
 * 陪练资料
 */
public class MeMentorInfoActivity extends MeTrainerInfoActivity {
	{
		title = "陪练资料";
		baseUrl = "http://203.0.113.10/wechapi/mentor/getBaseMentor";
		modifyUrl = "http://203.0.113.10/wechapi/trainer/modifyMentor";
	}
}
