/*
 * Reuses the trainer application screen with the mentor role and endpoint.
 */
package com.company.seektrain.activity;

/**
 * 申请陪练
 */
public class ApplyMentorActivity extends ApplyTrainerActivity {
	{
		role = "陪练";
		applyUrl = "http://203.0.113.10/wechapi/trainer/applyMentor";
	}
}
