{
  "1": [
    {"id": "101", "name": "World News", "logo": "http://app.example/streams/images/logos/101.png", "ext": "ts"},
    {"id": "102", "name": "Local News", "logo": "", "ext": "ts"},
    {"id": "103", "name": "Business News", "logo": "", "ext": "m3u8"}
  ],
  "2": [
    {"id": "201", "name": "Sport 1", "logo": "", "ext": "ts"},
    {"id": "202", "name": "Sport 2", "logo": "", "ext": "ts"},
    {"id": "203", "name": "Sport 3", "logo": "", "ext": "ts"},
    {"id": "204", "name": "Sport 4", "logo": "", "ext": "ts"},
    {"id": "205", "name": "Sport 5", "logo": "", "ext": "ts"},
    {"id": "206", "name": "Sport 6", "logo": "", "ext": "ts"},
    {"id": "207", "name": "Sport 7", "logo": "", "ext": "ts"},
    {"id": "208", "name": "Sport 8", "logo": "", "ext": "ts"},
    {"id": "209", "name": "Sport 9", "logo": "", "ext": "ts"},
    {"id": "210", "name": "Sport 10", "logo": "", "ext": "ts"},
    {"id": "211", "name": "Sport 11", "logo": "", "ext": "ts"},
    {"id": "212", "name": "Sport 12", "logo": "", "ext": "ts"}
  ],
  "3": [
    {"id": "301", "name": "Action Movies", "logo": "", "ext": "ts"},
    {"id": "302", "name": "Classic Movies", "logo": "", "ext": "ts"}
  ]
}
