/*
 * Stands in for the browser side of TaldeVio's recording and web scans (an extension that is not
 * in the repository). Talks to SocketServer at ws://localhost:9090: sends "open" when the page has
 * loaded; each click, typed text and list choice as a record string; on {"type":"all","tagArr":[..]}
 * one element record per element of those tags, on {"type":"nav"} the links as {"text","href"}
 * (href as the browser resolves it), each answer followed by "scanEnd".
 */
(function () {
	var socket = new WebSocket('ws://localhost:9090');

	function send(message) {
		if (socket.readyState === WebSocket.OPEN)
			socket.send(message);
	}

	function escape(text) {
		return String(text).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
	}

	// A Java string literal, as the value stands in the script line.
	function quote(text) {
		return '"' + text.replace(/\\/g, '\\\\').replace(/"/g, '\\"').replace(/\n/g, '\\n') + '"';
	}

	// The element's XPath from the nearest element with an id (fromId), else from the root.
	function path(el, fromId) {
		var steps = '';
		for (; el && el.nodeType === 1; el = el.parentNode) {
			if (fromId && el.id)
				return '//*[@id="' + el.id + '"]' + steps;
			var i = 1;
			for (var s = el.previousElementSibling; s; s = s.previousElementSibling)
				if (s.tagName === el.tagName)
					i++;
			steps = '/' + el.tagName.toLowerCase() + '[' + i + ']' + steps;
		}
		return steps;
	}

	function property(key, weight, value) {
		return '<Property key="' + key + '" weight="' + weight + '">' + escape(value) + '</Property>';
	}

	// The page (by its title) and the element; the control's properties stand in the order
	// SetObjectProperty reads a web scan entry by position. location is on the screen, 0,0 without a box.
	function record(el, command, value) {
		var r = el.getBoundingClientRect();
		var box = r.width > 0 || r.height > 0;
		var x = box ? Math.round(window.screenX + (window.outerWidth - window.innerWidth) / 2 + r.left) : 0;
		var y = box ? Math.round(window.screenY + window.outerHeight - window.innerHeight + r.top) : 0;
		var text = (el.innerText || '').trim();
		var link = el.closest('a');
		return '<ObjectRepository' + (command ? ' command="' + command + '" value="' + escape(value) + '"' : '') + '>'
			+ '<Element>' + property('winClass', 100, document.title) + '</Element>'
			+ '<Element>'
			+ property('category', 100, 'CHROMECONTROL')
			+ property('id', 100, el.id)
			+ property('name', 100, el.getAttribute('name') || '')
			+ property('class', 100, el.getAttribute('class') || '')
			+ property('type', 100, el.getAttribute('type') || '')
			+ property('xPath', 100, path(el, true))
			+ property('homepath', 100, path(el, false))
			// a list's text is its options, which WebDriver reads otherwise than the page: not matched
			+ property('innerText', el.tagName === 'SELECT' ? 0 : 100, text)
			+ property('tagName', 100, el.tagName)
			+ property('linkText', 100, el.tagName === 'A' ? text : '')
			+ property('href', 100, el.getAttribute('href') || '')
			+ property('location', 0, x + ',' + y)
			+ property('width', 0, Math.round(r.width))
			+ property('height', 0, Math.round(r.height))
			+ property('readOnly', 100, el.hasAttribute('readonly') ? 'readonly' : '')
			+ property('blank', 0, link ? link.getAttribute('target') || '' : '')
			+ property('description', 0, el.getAttribute('title') || text)
			+ '</Element></ObjectRepository>';
	}

	function typed(el) {
		return el.tagName === 'TEXTAREA'
			|| el.tagName === 'INPUT' && !/^(checkbox|radio|button|submit|reset|image|file|range|color)$/.test(el.type);
	}

	socket.onopen = function () {
		send('open');
	};

	socket.onmessage = function (e) {
		var message = JSON.parse(e.data);
		if (message.type === 'all') {
			message.tagArr.forEach(function (tag) {
				Array.prototype.forEach.call(document.getElementsByTagName(tag), function (el) {
					send(record(el));
				});
			});
			send('scanEnd');
		} else if (message.type === 'nav') {
			document.querySelectorAll('a[href]').forEach(function (a) {
				send(JSON.stringify({ text: a.innerText, href: a.href }));
			});
			send('scanEnd');
		}
	};

	document.addEventListener('click', function (e) {
		if (e.target.tagName !== 'SELECT' && e.target.tagName !== 'OPTION')
			send(record(e.target, 'clickControl', ''));
	}, true);

	document.addEventListener('input', function (e) {
		if (typed(e.target))
			send(record(e.target, 'setValue', quote(e.target.value)));
	}, true);

	document.addEventListener('change', function (e) {
		if (e.target.tagName === 'SELECT' && e.target.selectedIndex >= 0)
			send(record(e.target, 'select', quote(e.target.options[e.target.selectedIndex].text)));
	}, true);
})();
