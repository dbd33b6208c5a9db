package com.welleno.sharesdk;

public final class R {
	public static final class drawable {
		public static final int ssdk_auth_title_back = 2130837992;

		public static final int ssdk_back_arr = 2130837993;

		public static final int ssdk_logo = 2130837994;

		public static final int ssdk_oks_classic_alipay = 2130837995;

		public static final int ssdk_oks_classic_alipaymoments = 2130837996;

		public static final int ssdk_oks_classic_bluetooth = 2130837997;

		public static final int ssdk_oks_classic_check_checked = 2130837998;

		public static final int ssdk_oks_classic_check_default = 2130837999;

		public static final int ssdk_oks_classic_douban = 2130838000;

		public static final int ssdk_oks_classic_dropbox = 2130838001;

		public static final int ssdk_oks_classic_email = 2130838002;

		public static final int ssdk_oks_classic_evernote = 2130838003;

		public static final int ssdk_oks_classic_facebook = 2130838004;

		public static final int ssdk_oks_classic_facebookmessenger = 2130838005;

		public static final int ssdk_oks_classic_flickr = 2130838006;

		public static final int ssdk_oks_classic_foursquare = 2130838007;

		public static final int ssdk_oks_classic_googleplus = 2130838008;

		public static final int ssdk_oks_classic_instagram = 2130838009;

		public static final int ssdk_oks_classic_instapaper = 2130838010;

		public static final int ssdk_oks_classic_kaixin = 2130838011;

		public static final int ssdk_oks_classic_kakaostory = 2130838012;

		public static final int ssdk_oks_classic_kakaotalk = 2130838013;

		public static final int ssdk_oks_classic_laiwang = 2130838014;

		public static final int ssdk_oks_classic_laiwangmoments = 2130838015;

		public static final int ssdk_oks_classic_line = 2130838016;

		public static final int ssdk_oks_classic_linkedin = 2130838017;

		public static final int ssdk_oks_classic_mingdao = 2130838018;

		public static final int ssdk_oks_classic_pinterest = 2130838019;

		public static final int ssdk_oks_classic_platform_cell_back = 2130838020;

		public static final int ssdk_oks_classic_platfrom_cell_back_nor = 2130838137;

		public static final int ssdk_oks_classic_platfrom_cell_back_sel = 2130838138;

		public static final int ssdk_oks_classic_pocket = 2130838021;

		public static final int ssdk_oks_classic_progressbar = 2130838022;

		public static final int ssdk_oks_classic_qq = 2130838023;

		public static final int ssdk_oks_classic_qzone = 2130838024;

		public static final int ssdk_oks_classic_renren = 2130838025;

		public static final int ssdk_oks_classic_shortmessage = 2130838026;

		public static final int ssdk_oks_classic_sinaweibo = 2130838027;

		public static final int ssdk_oks_classic_tencentweibo = 2130838028;

		public static final int ssdk_oks_classic_tumblr = 2130838029;

		public static final int ssdk_oks_classic_twitter = 2130838030;

		public static final int ssdk_oks_classic_vkontakte = 2130838031;

		public static final int ssdk_oks_classic_wechat = 2130838032;

		public static final int ssdk_oks_classic_wechatfavorite = 2130838033;

		public static final int ssdk_oks_classic_wechatmoments = 2130838034;

		public static final int ssdk_oks_classic_whatsapp = 2130838035;

		public static final int ssdk_oks_classic_yixin = 2130838036;

		public static final int ssdk_oks_classic_yixinmoments = 2130838037;

		public static final int ssdk_oks_classic_youdao = 2130838038;

		public static final int ssdk_oks_ptr_ptr = 2130838039;

		public static final int ssdk_title_div = 2130838040;

	}

	public static final class string {
		public static final int app_name = 2131362040;

		public static final int ssdk_alipay = 2131361819;

		public static final int ssdk_alipay_client_inavailable = 2131361820;

		public static final int ssdk_alipaymoments = 2131361821;

		public static final int ssdk_bluetooth = 2131361822;

		public static final int ssdk_douban = 2131361823;

		public static final int ssdk_dropbox = 2131361824;

		public static final int ssdk_email = 2131361825;

		public static final int ssdk_evernote = 2131361826;

		public static final int ssdk_facebook = 2131361827;

		public static final int ssdk_facebookmessenger = 2131361828;

		public static final int ssdk_facebookmessenger_client_inavailable = 2131361829;

		public static final int ssdk_flickr = 2131361830;

		public static final int ssdk_foursquare = 2131361831;

		public static final int ssdk_google_plus_client_inavailable = 2131361832;

		public static final int ssdk_googleplus = 2131361833;

		public static final int ssdk_instagram = 2131361834;

		public static final int ssdk_instagram_client_inavailable = 2131361835;

		public static final int ssdk_instapager_email_or_password_incorrect = 2131361836;

		public static final int ssdk_instapager_login_html = 2131362275;

		public static final int ssdk_instapaper = 2131361837;

		public static final int ssdk_instapaper_email = 2131361838;

		public static final int ssdk_instapaper_login = 2131361839;

		public static final int ssdk_instapaper_logining = 2131361840;

		public static final int ssdk_instapaper_pwd = 2131361841;

		public static final int ssdk_kaixin = 2131361842;

		public static final int ssdk_kakaostory = 2131361843;

		public static final int ssdk_kakaostory_client_inavailable = 2131361844;

		public static final int ssdk_kakaotalk = 2131361845;

		public static final int ssdk_kakaotalk_client_inavailable = 2131361846;

		public static final int ssdk_laiwang = 2131361847;

		public static final int ssdk_laiwang_client_inavailable = 2131361848;

		public static final int ssdk_laiwangmoments = 2131361849;

		public static final int ssdk_line = 2131361850;

		public static final int ssdk_line_client_inavailable = 2131361851;

		public static final int ssdk_linkedin = 2131361852;

		public static final int ssdk_mingdao = 2131361853;

		public static final int ssdk_mingdao_share_content = 2131361854;

		public static final int ssdk_neteasemicroblog = 2131361855;

		public static final int ssdk_oks_cancel = 2131361856;

		public static final int ssdk_oks_confirm = 2131361857;

		public static final int ssdk_oks_contacts = 2131361858;

		public static final int ssdk_oks_multi_share = 2131361859;

		public static final int ssdk_oks_pull_to_refresh = 2131361860;

		public static final int ssdk_oks_refreshing = 2131361861;

		public static final int ssdk_oks_release_to_refresh = 2131361862;

		public static final int ssdk_oks_share = 2131361863;

		public static final int ssdk_oks_share_canceled = 2131361864;

		public static final int ssdk_oks_share_completed = 2131361865;

		public static final int ssdk_oks_share_failed = 2131361866;

		public static final int ssdk_oks_sharing = 2131361867;

		public static final int ssdk_pinterest = 2131361868;

		public static final int ssdk_pinterest_client_inavailable = 2131361869;

		public static final int ssdk_plurk = 2131361870;

		public static final int ssdk_pocket = 2131361871;

		public static final int ssdk_qq = 2131361872;

		public static final int ssdk_qq_client_inavailable = 2131361873;

		public static final int ssdk_qzone = 2131361874;

		public static final int ssdk_renren = 2131361875;

		public static final int ssdk_share_to_facebook = 2131361876;

		public static final int ssdk_share_to_googleplus = 2131361877;

		public static final int ssdk_share_to_mingdao = 2131361878;

		public static final int ssdk_share_to_qq = 2131361879;

		public static final int ssdk_share_to_qzone = 2131361880;

		public static final int ssdk_share_to_qzone_default = 2131361881;

		public static final int ssdk_shortmessage = 2131361882;

		public static final int ssdk_sinaweibo = 2131361883;

		public static final int ssdk_sohumicroblog = 2131361884;

		public static final int ssdk_sohusuishenkan = 2131361885;

		public static final int ssdk_tencentweibo = 2131361886;

		public static final int ssdk_tumblr = 2131361887;

		public static final int ssdk_twitter = 2131361888;

		public static final int ssdk_use_login_button = 2131361889;

		public static final int ssdk_vkontakte = 2131361890;

		public static final int ssdk_website = 2131361891;

		public static final int ssdk_wechat = 2131361892;

		public static final int ssdk_wechat_client_inavailable = 2131361893;

		public static final int ssdk_wechatfavorite = 2131361894;

		public static final int ssdk_wechatmoments = 2131361895;

		public static final int ssdk_weibo_oauth_regiseter = 2131361896;

		public static final int ssdk_weibo_upload_content = 2131361897;

		public static final int ssdk_whatsapp = 2131361898;

		public static final int ssdk_whatsapp_client_inavailable = 2131361899;

		public static final int ssdk_yixin = 2131361900;

		public static final int ssdk_yixin_client_inavailable = 2131361901;

		public static final int ssdk_yixinmoments = 2131361902;

		public static final int ssdk_youdao = 2131361903;

	}
}
