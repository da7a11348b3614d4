package com.ht.server.main;

import com.ht.server.main.base.BaseTitleActivity;

// SKELETON (issue 4 fills it)
public class OrderActivity extends BaseTitleActivity {
}
